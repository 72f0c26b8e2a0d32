// Stand-in for JDAddressSelector (chihane.jdaddressselector): a bottom dialog picking province, city, county and street from bundled regions.
package chihane.jdaddressselector.model;

/** A chosen 城市. */
public class City {

    public String name;
}
