/*
 * Holds one feed entry as plain strings (title, content, link, date, author and image link),
 * filled by a constructor or setters and read through getters. The feed parser returns lists of
 * these, FeedAdapter shows the title, date and image of each, and the link is what a tap opens in
 * WebViewActivity.
 */
package com.norrarel.plimbilite;

public class Feed {

    private String mTittle;
    private String mContent;
    private String mUrl;
    private String mDate;
    private String mAuthor;
    /**
     * Only the six-argument constructor sets this, since there is no setter for it, so every other
     * instance returns null from getmImgUrl.
     */
    private String mImgUrl;

    public void setmTittle(String mTittle) {
        this.mTittle = mTittle;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public Feed(String mTittle, String mContent, String mDate, String mAuthor, String mUrl) {
        this.mTittle = mTittle;
        this.mContent = mContent;
        this.mDate = mDate;
        this.mAuthor = mAuthor;
        this.mUrl = mUrl;
    }

    /**
     * The link comes before the image link in the arguments, so swapping the last two arguments
     * swaps the article link and the image link.
     */
    public Feed(String mTittle, String mContent, String mDate, String mAuthor, String mUrl, String imgUrl) {
        this.mTittle = mTittle;
        this.mContent = mContent;
        this.mDate = mDate;
        this.mAuthor = mAuthor;
        this.mImgUrl = imgUrl;
        this.mUrl = mUrl;
    }

    /**
     * Date, author and image link stay null with this constructor.
     */
    public Feed(String mTittle, String mContent, String mUrl) {
        this.mTittle = mTittle;
        this.mContent = mContent;
        this.mUrl = mUrl;
    }

    public Feed() {
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmTittle() {
        return mTittle;
    }

    public String getmContent() {
        return mContent;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public String getmImgUrl() {
        return mImgUrl;
    }
}
