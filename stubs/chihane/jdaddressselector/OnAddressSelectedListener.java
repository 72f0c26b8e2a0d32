// Stand-in for JDAddressSelector (chihane.jdaddressselector): a bottom dialog picking province, city, county and street from bundled regions.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {

    /** The picked region; a level below the last one that has entries is null. */
    void onAddressSelected(Province province, City city, County county, Street street);
}
