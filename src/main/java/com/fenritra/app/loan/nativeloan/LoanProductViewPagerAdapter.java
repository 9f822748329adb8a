/*
 * Feeds a ViewPager one fragment and title per page from two parallel lists, which must be the
 * same length because getCount uses the fragment list. The base adapter reuses any fragment it
 * already added at a position, so instantiateItem records what was really attached per position.
 * update then refreshes those live fragments, because fragments handed in later by setDataSource
 * are not shown at positions already created.
 */
package com.fenritra.app.loan.nativeloan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenritra.app.loan.nativeloan.vo.LoanProductVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款超市页签的 ViewPager 适配器，每页一个 LoanListFragment
 */
public class LoanProductViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by position in getPageTitle and needs at least as many entries as mFragmentList.
     */
    private List<String> mTitleList;

    private List<Fragment> mFragmentList;

    /** ViewPager 实际添加的页面（按位置），可能是 setDataSource 之前的 fragment */
    private SparseArray<Fragment> mAddedFragments = new SparseArray<>();

    public LoanProductViewPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        mTitleList = titleList;
        mFragmentList = fragmentList;
    }

    /**
     * 替换数据源。FragmentPagerAdapter 按位置复用已添加的页面，所以已显示的页面仍是原来的
     * fragment，需要时再通过 update 刷新其列表。
     */
    public void setDataSource(List<String> titleList, List<Fragment> fragmentList) {
        mTitleList = titleList;
        mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

    /**
     * 刷新第 position 页正在使用的 fragment 的产品列表，连同其参数（页面重新显示时按参数重建）；
     * 该页尚未创建时，创建时取到的已是新数据
     */
    public void update(int position, List<LoanProductVo> loanProductVoList) {
        // The cast requires every page at this position to be a LoanListFragment. A position not
        // yet instantiated gives null and is skipped.
        LoanListFragment fragment = (LoanListFragment) mAddedFragments.get(position);
        if (fragment != null) {
            // The fragment must have arguments set. A copy of the list is stored so the fragment
            // rebuilds from this data if its view is recreated.
            fragment.getArguments().putParcelableArrayList(LoanListFragment.KEY_LOAN_PRODUCT_VO_LIST,
                    new ArrayList<>(loanProductVoList));
            fragment.update(loanProductVoList);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment already in the FragmentManager for this position if
        // there is one, and calls getItem only otherwise.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mAddedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Reached only when no fragment exists yet for the position, so changing the list does not
        // replace pages that are already added.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
