/*
 * Backs a two-tab pager: tab 0 holds a SeekHelpFragment titled 寻求帮助 and tab 1 an OfferHelpFragment
 * titled 提供帮助. The fragments live in one list. getItem serves from that list, and instantiateItem
 * keeps it pointing at the instances the pager actually shows. The refresh and search methods
 * reach into the list by fixed index and cast, so they depend on the order set in the constructor.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.com.torvivex.rlinfoplatform.fragment.OfferHelpFragment;
import cn.com.torvivex.rlinfoplatform.fragment.SeekHelpFragment;

import java.util.ArrayList;
import java.util.List;

public class HelpEachAdapter extends FragmentPagerAdapter {

    /**
     * Index 0 must stay a SeekHelpFragment and index 1 an OfferHelpFragment, because every notify
     * and search method casts by those indexes.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Both fragments are created once here; instantiateItem swaps in any instance the FragmentManager restored.
     */
    public HelpEachAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new SeekHelpFragment());
        fragments.add(new OfferHelpFragment());
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If the FragmentManager already holds a fragment for this position, for example after the
        // activity is recreated, the superclass returns that one without calling getItem. Storing
        // it back makes later refreshData and searchKeyword calls reach the fragment on screen,
        // not the unattached one built in the constructor.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        CharSequence title = null ;

        switch (position){
            case 0:
                title  ="寻求帮助";
                break;
            case 1:
                title = "提供帮助";
                break;
            default:
                // Only positions 0 and 1 exist while the list has two entries, so this fallback is
                // reached only if more pages are added.
                title = super.getPageTitle(position);
                break;
        }

        return title;
    }

    public void notifyFragmentData(){
        SeekHelpFragment seekHelpFragment = (SeekHelpFragment) fragments.get(0);
        seekHelpFragment.refreshData();

        OfferHelpFragment offerHelpFragment = (OfferHelpFragment) fragments.get(1);
        offerHelpFragment.refreshData();
    }

    public void notifySeekDate(){
        SeekHelpFragment seekHelpFragment = (SeekHelpFragment) fragments.get(0);
        seekHelpFragment.refreshData();
    }

    public void notifyOfferDate(){
        OfferHelpFragment offerHelpFragment = (OfferHelpFragment) fragments.get(1);
        offerHelpFragment.refreshData();
    }

    /**
     * Both tabs get the same keyword, so a search filters the seek list and the offer list
     * together.
     */
    public void searchKeyword(String keyword){

        SeekHelpFragment seekHelpFragment = (SeekHelpFragment) fragments.get(0);
        seekHelpFragment.searchKeyword(keyword);

        OfferHelpFragment offerHelpFragment = (OfferHelpFragment) fragments.get(1);
        offerHelpFragment.searchKeyword(keyword);
    }
}
