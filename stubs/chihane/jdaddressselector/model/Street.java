// Stand-in for JDAddressSelector (chihane.jdaddressselector): a bottom dialog picking province, city, county and street from bundled regions.
package chihane.jdaddressselector.model;

/** A chosen 街道/乡镇. */
public class Street {

    public String name;
}
