package cn.lightsky.infiniteindicator;

/**
 * Stand-in for OnPageClickListener of the outside banner carousel library: told which page of the
 * list (position from 0) was clicked.
 */
public interface OnPageClickListener {

    void onPageClick(int position, Page page);
}
