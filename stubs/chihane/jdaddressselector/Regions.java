// Stand-in for JDAddressSelector (chihane.jdaddressselector): a bottom dialog picking province, city, county and street from bundled regions.
package chihane.jdaddressselector;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions the dialog offers: provinces, their cities, counties and streets. One name per
 * line, two spaces of indent per level down.
 */
final class Regions {

    /**
     * This list holds only four provinces and a few cities, counties and streets under each,
     * whereas the library's default provider reads region data for the whole country from the
     * database it ships.
     */
    private static final String DATA = """
            北京市
              北京市
                东城区
                  东华门街道
                  景山街道
                  交道口街道
                朝阳区
                  建外街道
                  朝外街道
                  呼家楼街道
                海淀区
                  万寿路街道
                  中关村街道
                  学院路街道
            天津市
              天津市
                和平区
                  劝业场街道
                  小白楼街道
                南开区
                  长虹街道
                  王顶堤街道
                武清区
                  杨村街道
                  下朱庄街道
            河北省
              廊坊市
                广阳区
                  银河北路街道
                  爱民东道街道
                  解放道街道
                  新开路街道
                  新源道街道
                安次区
                  银河南路街道
                  光明西道街道
                  永华道街道
                  落垡镇
                固安县
                  固安镇
                  宫村镇
                  柳泉镇
                永清县
                  永清镇
                  韩村镇
                香河县
                  淑阳镇
                  蒋辛屯镇
                大城县
                  平舒镇
                  旺村镇
                文安县
                  文安镇
                  新镇镇
                大厂回族自治县
                  大厂镇
                  夏垫镇
                霸州市
                  霸州镇
                  南孟镇
                  信安镇
                三河市
                  泃阳镇
                  燕郊镇
                  李旗庄镇
              石家庄市
                长安区
                  建北街道
                  青园街道
                桥西区
                  东里街道
                  中山路街道
                新华区
                  革新街街道
                  合作路街道
              保定市
                竞秀区
                  先锋街道
                  新市场街道
                莲池区
                  和平里街道
                  五四路街道
            山东省
              济南市
                历下区
                  解放路街道
                  泉城路街道
                市中区
                  大观园街道
                  六里山街道
              青岛市
                市南区
                  香港中路街道
                  八大峡街道
            """;

    /** One region with the regions one level below it. */
    static final class Node {
        final String name;
        final List<Node> children = new ArrayList<>();

        Node(String name) {
            this.name = name;
        }
    }

    private static List<Node> provinces;

    private Regions() {
    }

    /** The provinces, read from DATA the first time. */
    static synchronized List<Node> provinces() {
        if (provinces == null) {
            Node root = new Node("");
            List<Node> path = new ArrayList<>();
            path.add(root);
            for (String line : DATA.split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                int indent = 0;
                while (line.charAt(indent) == ' ') {
                    indent++;
                }
                int level = indent / 2;
                Node node = new Node(line.trim());
                path.get(level).children.add(node);
                while (path.size() > level + 1) {
                    path.remove(path.size() - 1);
                }
                path.add(node);
            }
            provinces = root.children;
        }
        return provinces;
    }
}
