/*
 * Callback that FeedAdapter rows invoke with the tapped Feed; MainActivity opens its link.
 */
package com.norrarel.plimbilite;

public interface OnClickListener {
    public void onItemClick(Feed item);
}
