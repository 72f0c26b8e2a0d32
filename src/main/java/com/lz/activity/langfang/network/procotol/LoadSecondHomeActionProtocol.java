/*
 * Reads a catalogue XML file into a map of subject, volume and plate lists, plus region file names
 * and size values; each plate can carry its own regions and articles. Parsing begins only at the
 * contact tag, which creates the map. Start tags build beans, guided by flags that mark which
 * entity is currently open, and end tags append each finished bean to its list and publish the
 * lists into the map. Field tags are matched by name against whichever flag is set, so each flag
 * must be cleared when its tag closes for later fields to reach the right bean.
 */
package com.lz.activity.langfang.network.procotol;

import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.database.bean.Region;
import com.lz.activity.langfang.database.bean.Subject;
import com.lz.activity.langfang.database.bean.Volumel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadSecondHomeActionProtocol implements Protocol {

	private static LoadSecondHomeActionProtocol instance = new LoadSecondHomeActionProtocol();

	private LoadSecondHomeActionProtocol() {

	}

	public static LoadSecondHomeActionProtocol getInstance() {
		return instance;
	}

	/**
	 * The argument is a file path, not XML text. Returns null when no contact tag is present.
	 * Number fields that cannot be parsed raise NumberFormatException.
	 */
	@Override
	public Map<String, Object> parse(String in) throws XmlPullParserException,
			IOException {
		// Result keys are listSubject, listVolumel, listPlates, regionSrc, listRegionFiles, ttSize
		// and fSize.
		Map<String, Object> map = null;

		// 标志
		boolean isSubject = false;
		boolean isVolumel = false;
		boolean isPlates = false;
		boolean isRegion = false;
		boolean isarticles = false;

		// 集合
		List<Subject> listSubject = null;
		List<Volumel> listVolumel = null;
		List<Plate> listPlates = null;
		List<Region> listRegion = null;
		List<Article> listarticles = null;
		List<String> listRegionFiles = null;
		// 实体
		Subject subject = null;
		Volumel volumel = null;
		Plate plates = null;
		Region region = null;
		Article articles = null;
		// Both sizes are held until contact closes, then stored under fSize and ttSize.
		String filesSize = null;
		String totalSize = null;

		InputStream ins = new FileInputStream(in);

		// 工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// 解析器
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(ins, "utf-8");
		int eventCode = parser.getEventType();// 获得事件代码和类型
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				if ("contact".equals(parser.getName())) {// 创建地图
					map = new HashMap<String, Object>();
					listRegionFiles = new ArrayList<String>();
				}
				// Tags before contact are skipped because there is no map to fill yet.
				if (map != null) {
					if ("subjects".equals(parser.getName())) {
						listSubject = new ArrayList<Subject>();
					}
					// listSubject is never reset once subjects has opened, so every later subject
					// tag starts a new bean.
					if (listSubject != null) {
						if ("subject".equals(parser.getName())) {
							subject = new Subject();
							isSubject = true;
						} else if (isSubject) {
							if (subject != null) {
								if ("id".equals(parser.getName())) {
									subject.setId(Integer.valueOf(parser
											.nextText()));
								}
								if ("name".equals(parser.getName())) {
									subject.setName(parser.nextText());
								}
								if ("logoPath".equals(parser.getName())) {
									subject.setLogoPath(parser.nextText());
								}
							}
						}
					}
					if ("volumels".equals(parser.getName())) {
						listVolumel = new ArrayList<Volumel>();
					}
					if (listVolumel != null) {
						if ("volumel".equals(parser.getName())) {
							volumel = new Volumel();
							isVolumel = true;
						} else if (isVolumel) {
							if (volumel != null) {
								if ("id".equals(parser.getName())) {
									volumel.setId(Integer.valueOf(parser
											.nextText()));
								}
								if ("name".equals(parser.getName())) {
									volumel.setName(parser.nextText());
								}
								if ("publishDate".equals(parser.getName())) {
									volumel.setPublishDate(parser.nextText());
								}
							}
						}
					}
					if ("plates".equals(parser.getName())) {
						listPlates = new ArrayList<Plate>();
					}
					if (listPlates != null) {
						if ("plate".equals(parser.getName())) {
							plates = new Plate();
							isPlates = true;
						} else if (isPlates) {
							if (plates != null) {
								// While a region is open, plate fields are skipped so that the
								// region's id and path do not overwrite the plate's.
								if (!isRegion) {
									if ("id".equals(parser.getName())) {
										plates.setId(Integer.valueOf(parser
												.nextText()));
									} else if ("name".equals(parser.getName())) {
										plates.setName(parser.nextText());
									} else if ("path".equals(parser.getName())) {
										plates.setPath(parser.nextText());
									} else if ("thumbnail"
											.equals(parser.getName())) {
										plates.setThumbnail(parser.nextText());
									} else if ("productName"
											.equals(parser.getName())) {
										plates.setProductName(parser.nextText());
									} else if ("isExistRegion"
											.equals(parser.getName())) {
										plates.setIsExistRegion(Integer
												.valueOf(parser.nextText()));
									} else if ("subjectId"
											.equals(parser.getName())) {
										// subjectId and subjectName write into the Subject object
										// returned by the plate rather than into a new bean.
										plates.getSubject().setId(
												Integer.valueOf(parser
														.nextText()));
									} else if ("subjectName"
											.equals(parser.getName())) {
										plates.getSubject().setName(
												parser.nextText());
									}
								}
								if ("regions".equals(parser.getName())) {
									// A fresh list for each regions block gives each plate its own
									// regions. The list is attached to the current plate when
									// regions closes.
									listRegion = new ArrayList<Region>();
								}
								if (listRegion != null) {
									if ("region".equals(parser.getName())) {
										region = new Region();
										isRegion = true;
									}
									if (isRegion) {
										if (region != null) {
											if ("id".equals(parser.getName())) {
												region.setId(parser.nextText());
											} else if ("left"
													.equals(parser.getName())) {
												region.setLeft(parser
														.nextText());
											} else if ("top"
													.equals(parser.getName())) {
												region.setTop(parser
														.nextText());
											} else if ("width"
													.equals(parser.getName())) {
												region.setWidth(parser
														.nextText());
											} else if ("height"
													.equals(parser.getName())) {
												region.setHeight(parser
														.nextText());
											} else if ("path"
													.equals(parser.getName())) {
												region.setPath(parser
														.nextText());
											}
										}
									}
								}
								// Articles are recognised only while a plate is open, and serialNo
								// and title are the only article fields read.
								if ("articles".equals(parser.getName())) {
									listarticles = new ArrayList<Article>();
								} else if ("article".equals(parser.getName())) {
									articles = new Article();
									isarticles = true;
								}
								if (isarticles) {
									if (articles != null) {
										if ("serialNo"
												.equals(parser.getName())) {
											articles.setSerialNo(parser
													.nextText());
										} else if ("title".equals(parser
												.getName())) {
											articles.setTitle(parser.nextText());
										}
									}
								}
							}
						}
					}
					// regionFile values are collected anywhere inside contact, in document order.
					if (listRegionFiles != null) {
						if ("regionFile".equals(parser.getName())) {
							listRegionFiles.add(parser.nextText());
						}
					}
					if ("totalSize".equals(parser.getName())) {
						totalSize = parser.nextText();
					}
					if ("filesSize".equals(parser.getName())) {
						filesSize = parser.nextText();
					}
					if ("regionSrc".equals(parser.getName())) {
						// regionSrc goes into the map at once, while the two sizes wait for
						// contact to close.
						map.put("regionSrc", parser.nextText());
					}

				}
				break;
			case XmlPullParser.END_TAG:
				// Each closing entity tag appends the current bean and clears its flag, which
				// returns later field tags to the enclosing entity.
				if ("subject".equals(parser.getName())) {
					listSubject.add(subject);
					isSubject = false;
				} else if ("subjects".equals(parser.getName())) {
					map.put("listSubject", listSubject);
				}
				if ("volumel".equals(parser.getName())) {
					listVolumel.add(volumel);
					isVolumel = false;
				} else if ("volumels".equals(parser.getName())) {
					map.put("listVolumel", listVolumel);
				}
				if ("plate".equals(parser.getName())) {
					listPlates.add(plates);
					isPlates = false;
				} else if ("plates".equals(parser.getName())) {
					map.put("listPlates", listPlates);
				} else if ("region".equals(parser.getName())) {
					listRegion.add(region);
					isRegion = false;
				} else if ("regions".equals(parser.getName())) {
					// The list is attached to whichever plate is current, so a regions block must
					// close inside its plate.
					plates.setRegion(listRegion);
				} else if ("article".equals(parser.getName())) {
					listarticles.add(articles);
					isarticles = false;
				} else if ("articles".equals(parser.getName())) {
					plates.setListArticles(listarticles);
				} else if ("contact".equals(parser.getName())) {
					map.put("listRegionFiles", listRegionFiles);
					map.put("ttSize", totalSize);
					map.put("fSize", filesSize);
				}
				break;
			}
			eventCode = parser.next();// 获得事件代码和类型
		}
		return map;

	}

}
