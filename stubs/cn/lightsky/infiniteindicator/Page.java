package cn.lightsky.infiniteindicator;

/**
 * Stand-in for Page of the outside banner carousel library: one banner page (its id is not kept),
 * the data the ImageLoader shows (e.g. an image URL) and the listener told of clicks on it.
 */
public class Page {

    final Object data;
    final OnPageClickListener onPageClickListener;

    public Page(String id, Object data, OnPageClickListener onPageClickListener) {
        this.data = data;
        this.onPageClickListener = onPageClickListener;
    }
}
