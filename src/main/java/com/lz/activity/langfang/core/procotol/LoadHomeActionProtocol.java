/*
 * Turns the home-page XML response into a map holding category, area, product and topic lists plus
 * the sn and serialId values. One pull-parser loop in parse walks the document. A container start
 * tag such as categorys creates its list and raises a flag, and while that flag is up the child
 * start tags fill the item currently being built. An item end tag appends that item to its list,
 * and the container end tag stores the list under a fixed key and lowers the flag. Inside a
 * product, the categoryIds, areaIds and topicIds blocks build id-only lists that the product
 * receives when each block closes.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.core.db.bean.Category;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载首页接口
 */
public class LoadHomeActionProtocol implements Protocol {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it, and parse keeps all its state in locals.
	 */
	private static LoadHomeActionProtocol instance = new LoadHomeActionProtocol();

	private LoadHomeActionProtocol() {

	}

	public static LoadHomeActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream in)
			throws XmlPullParserException, IOException {
		// Created on START_DOCUMENT, the first event a freshly set parser reports, so every later
		// put has a map to write into; keys are sn, serialId, listCategory, listArea, listProduct
		// and listTopics.
		Map<String, Object> data = null;
		String sn = null, serialId = null;
		// Each flag is set by its list's opening tag and cleared by its closing tag.
		boolean flagCategory = false, flagArea = false, flagProduct = false, flagTopics = false;
		List<Category> listCategory = null;
		List<Area> listArea = null;
		List<Paper> listProduct = null;
		List<Topic> listTopics = null;
		// Per-product id lists: each ids start tag replaces its list with a new one, so each
		// product receives only the list built inside it.
		List<Category> listCategoryPro = null;
		List<Area> listAreaPro = null;
		List<Topic> listTopicsPro = null;
		// The current-item variables are shared between sections; category, area and topics are
		// also reassigned for the id-only entries inside a product.
		Category category = null;
		Area area = null;
		Paper product = null;
		Topic topics = null;

		XmlPullParser xp = Xml.newPullParser();
		xp.setInput(in, "UTF-8");
		int eventType = xp.getEventType();
		// Branches match bare tag names, not nesting, so a shared name such as id or name is
		// routed by whichever section flag is raised at that moment.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				data = new HashMap<String, Object>();
				break;
			case XmlPullParser.START_TAG:
				if ("contact".equals(xp.getName())) {
				}
				// nextText() stops on the end tag, which the loop then steps over: sn and serialId
				// are kept as they are read
				if ("sn".equals(xp.getName())) {
					sn = xp.nextText();
					data.put("sn", sn);
				}
				if ("serialId".equals(xp.getName())) {
					serialId = xp.nextText();
					data.put("serialId", serialId);
				}
				// -------------------------分类------------------------------
				if ("categorys".equals(xp.getName())) {
					listCategory = new ArrayList<Category>();
					flagCategory = true;
				}
				// Fields are read only once a category start tag has created the item; while
				// category is still null, id and name tags are ignored.
				if (flagCategory) {
					if ("category".equals(xp.getName())) {
						category = new Category();
					}
					if (null != category) {
						if ("id".equals(xp.getName())) {
							category.setId(Helpers
									.stringToInt(xp.nextText()));
						} else if ("name".equals(xp.getName())) {
							category.setName(xp.nextText());
						}
					}
				}
				// -------------------------分类------------------------------
				// -------------------------地区------------------------------
				if ("areas".equals(xp.getName())) {
					listArea = new ArrayList<Area>();
					flagArea = true;
				}
				if (flagArea) {
					if ("area".equals(xp.getName())) {
						area = new Area();
					}
					if (null != area) {
						if ("id".equals(xp.getName())) {
							area.setId(Helpers.stringToInt(xp.nextText()));
						} else if ("name".equals(xp.getName())) {
							area.setName(xp.nextText());
						}
					}
				}
				// -------------------------地区------------------------------
				// -------------------------所有产品------------------------------
				if ("products".equals(xp.getName())) {
					listProduct = new ArrayList<Paper>();
					flagProduct = true;
				}
				// When nextText reads a field, it leaves the parser on the matching end tag, so
				// getName still returns the same name for the checks that follow in this case.
				if (flagProduct) {
					if ("product".equals(xp.getName())) {
						product = new Paper();
					}
					if (null != product) {
						if ("id".equals(xp.getName())) {
							product.setId(Helpers.stringToInt(xp.nextText()));
						} else if ("volumelId".equals(xp.getName())) {
							product.setVersionId(xp.nextText());
						} else if ("volumelName".equals(xp.getName())) {
							product.setVersionName(xp.nextText());
						} else if ("name".equals(xp.getName())) {
							product.setName(xp.nextText());
						} else if ("facepathPhone".equals(xp.getName())) {
							product.setImgPath(xp.nextText());
						} else if ("facepathIos".equals(xp.getName())) {
							product.setLogoPath(xp.nextText());
						}

						else if ("isExistRegion".equals(xp.getName())) {
							product.setIsExistRegion(Helpers.stringToInt(xp
									.nextText()));
						} else if ("pay".equals(xp.getName())) {
							product.setPay(Helpers.stringToInt(xp.nextText()));
						}

						else if ("monthPrice".equals(xp.getName())) {
							product.setMonthPrice(xp.nextText());
						} else if ("quarterPrice".equals(xp.getName())) {
							product.setQuarterPrice(xp.nextText());
						} else if ("semiyearlyPrice".equals(xp.getName())) {
							product.setSemiyearlyPrice(xp.nextText());
						} else if ("yearPrice".equals(xp.getName())) {
							product.setYearPrice(xp.nextText());
						} else if ("volumePrice".equals(xp.getName())) {
							product.setVolumePrice(xp.nextText());
						}

						else if ("plateNum".equals(xp.getName())) {
							product.setPlateNum(Helpers.stringToInt(xp
									.nextText()));
						} else if ("type".equals(xp.getName())) {
							product.setType(Helpers.stringToInt(xp.nextText()));
						}
						else if ("headline".equals(xp.getName())) {
							product.setSummary(xp.nextText());
						} 
						// 分类id------------------
						else if ("categoryIds".equals(xp.getName())) {
							// A categoryId entry relies on this list having been created by an
							// enclosing categoryIds start tag.
							listCategoryPro = new ArrayList<Category>();
						} else if ("categoryId".equals(xp.getName())) {
							// A fresh Category per categoryId, so each list entry is distinct.
							category = new Category();
							category.setId(Helpers.stringToInt(xp.nextText()));
							listCategoryPro.add(category);
						}
						// 地区id------------
						else if ("areaIds".equals(xp.getName())) {
							listAreaPro = new ArrayList<Area>();
						} else if ("areaId".equals(xp.getName())) {
							area = new Area();
							area.setId(Helpers.stringToInt(xp.nextText()));
							listAreaPro.add(area);
						}

						// 报刊专题id------------
						else if ("topicIds".equals(xp.getName())) {
							listTopicsPro = new ArrayList<Topic>();
						} else if ("topicId".equals(xp.getName())) {
							topics = new Topic();
							topics.setId(Helpers.stringToInt(xp.nextText()));
							listTopicsPro.add(topics);
						}
					}

				}
				// -------------------------所有产品------------------------------
				// 报刊专题 --------------------------
				if ("topics".equals(xp.getName())) {
					listTopics = new ArrayList<Topic>();
					flagTopics = true;
				}
				if (flagTopics) {
					if ("topic".equals(xp.getName())) {
						topics = new Topic();
					}
					if (null != topics) {
						if ("id".equals(xp.getName())) {
							topics.setId(Helpers.stringToInt(xp.nextText()));
						} else if ("name".equals(xp.getName())) {
							topics.setName(xp.nextText());
						} else if ("logoPath".equals(xp.getName())) {
							topics.setLogoPath(xp.nextText());
						}
					}
				}

				// 报刊专题 --------------------------

				break;
			case XmlPullParser.END_TAG:
				if ("sn".equals(xp.getName())) {
					data.put("sn", sn);
				}
				if ("serialId".equals(xp.getName())) {
					data.put("serialId", serialId);
				}

				// Because of the else-if chain, one end tag appends to at most one list, and only
				// when an item has been built.
				if ("category".equals(xp.getName()) && null != category) {
					listCategory.add(category);
				} else if ("area".equals(xp.getName()) && null != area) {
					listArea.add(area);
				} else if ("product".equals(xp.getName()) && null != product) {
					listProduct.add(product);
				} else if ("topic".equals(xp.getName())) {
					listTopics.add(topics);
				}

				// A list is published only when non-empty; an empty
				// categorys, areas or products element leaves its key absent from the map.
				if ("categorys".equals(xp.getName())) {
					if (null != listCategory && listCategory.size() > 0) {
						data.put("listCategory", listCategory);
					}
					flagCategory = false;
				} else if ("areas".equals(xp.getName())) {
					if (null != listArea && listArea.size() > 0) {
						data.put("listArea", listArea);
					}
					flagArea = false;
				} else if ("products".equals(xp.getName())) {
					if (null != listProduct && listProduct.size() > 0) {
						data.put("listProduct", listProduct);
					}
					flagProduct = false;
				}
				else if ("topics".equals(xp.getName())) {
					// Unlike the other three sections, topics is stored even when empty, so
					// listTopics is present whenever a topics element closes.
					data.put("listTopics", listTopics);
					flagTopics = false;
				}
				// ---------------产品id加入列表--------------
				// Runs independently of the chain above, so an ids end tag is handled regardless of
				// which section closed before it.
				if ("categoryIds".equals(xp.getName())) {
					// Attaches the id list to the product still being built, so each ids block
					// must sit inside a product element, after its start tag.
					product.setCategorys(listCategoryPro);
				} else if ("areaIds".equals(xp.getName())) {
					product.setAreas(listAreaPro);
				} else if ("topicIds".equals(xp.getName())) {
					product.setTopics(listTopicsPro);
				}

				// ---------------产品id加入列表--------------
				if ("contact".equals(xp.getName())) {
				}
			// END_TAG has no break and falls through to default, which only breaks, so the effect
			// matches breaking here.
			default:
				break;
			}
			eventType = xp.next();
		}
		return data;
	}

	/**
	 * Linear search that returns the name of the first category with this id. It returns null when
	 * nothing matches or the list is empty.
	 */
	private String getCategoryName(List<Category> cs, int id) {
		String categoryName = null;
		for (Category category : cs) {
			if (category.getId() == id) {
				categoryName = category.getName();
				break;
			}
		}
		return categoryName;
	}

	/**
	 * Same first-match lookup as getCategoryName, over areas.
	 */
	private String getAreaName(List<Area> as, int id) {
		String areaName = null;
		for (Area area : as) {
			if (area.getId() == id) {
				areaName = area.getName();
				break;
			}
		}
		return areaName;
	}
}
