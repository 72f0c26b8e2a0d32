/*
 * Parses the second-level home XML into a map of subjects, volumes and plates, plus region-file
 * paths and two size strings. Each plate carries its own regions and articles. Nothing is recorded
 * until a contact start tag creates the map and the region-file list, so tags before it are
 * skipped. Each container start tag creates its list; an item start tag sets a flag that lets the
 * following child tags fill that item, and the item end tag appends the item and clears the flag.
 * Regions and articles are attached to the current plate when their containers close, and the
 * contact end tag stores the region files and sizes.
 */
package com.lz.activity.langfang.core.procotol;

import android.util.Xml;

import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.database.bean.Region;
import com.lz.activity.langfang.core.db.bean.Subject;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadSecondHomeActionProtocol implements Protocol {

	/**
	 * Eager singleton; the private constructor leaves getInstance as the only access point.
	 */
	private static LoadSecondHomeActionProtocol instance = new LoadSecondHomeActionProtocol();

	private LoadSecondHomeActionProtocol() {

	}

	public static LoadSecondHomeActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream inStream)
			throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		// flagRegion also switches between plate and region fields, because both use the id and
		// path tag names.
		boolean flagSubject = false, flagVolumel = false, flagPlates = false, flagRegion = false, flagArticles = false;
		List<Subject> listSubject = null;
		List<Volumel> listVolumel = null;
		List<Plate> listPlates = null;
		List<Region> listRegion = null;
		List<Article> listArticles = null;
		List<String> listRegionFiles = null;
		Subject subject = null;
		Volumel volumel = null;
		Plate plates = null;
		Region region = null;
		Article articles = null;
		// Kept as raw strings and stored under ttSize and fSize only when contact closes.
		String totalSize, filesSize;
		totalSize = filesSize = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "UTF-8");
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("contact".equals(pullParser.getName())) {
					// A second contact element would replace the map and the region-file list,
					// dropping what was gathered before it.
					data = new HashMap<String, Object>();
					listRegionFiles = new ArrayList<String>();
				}
				if (data != null) {
					if ("subjects".equals(pullParser.getName())) {
						listSubject = new ArrayList<Subject>();
					}
					if (listSubject != null) {
						// The else-if keeps the subject start tag itself from being read as a
						// field, so fields are read only between a subject's start and end tags.
						if ("subject".equals(pullParser.getName())) {
							subject = new Subject();
							flagSubject = true;
						} else if (flagSubject && subject != null) {
							if ("id".equals(pullParser.getName())) {
								subject.setId(Helpers.stringToInt(pullParser
										.nextText()));
							}
							if ("name".equals(pullParser.getName())) {
								subject.setName(pullParser.nextText());
							}
							if ("logoPath".equals(pullParser.getName())) {
								subject.setLogoPath(pullParser.nextText());
							}
						}
					}
					if ("volumels".equals(pullParser.getName())) {
						listVolumel = new ArrayList<Volumel>();
					}
					if (listVolumel != null) {
						if ("volumel".equals(pullParser.getName())) {
							volumel = new Volumel();
							flagVolumel = true;
						} else if (flagVolumel && volumel != null) {
							if ("id".equals(pullParser.getName())) {
								volumel.setId(Helpers.stringToInt(pullParser
										.nextText()));
							}
							if ("name".equals(pullParser.getName())) {
								volumel.setName(pullParser.nextText());
							}
							if ("publishDate".equals(pullParser.getName())) {
								volumel.setPublishDate(pullParser.nextText());
							}
						}
					}
					if ("plates".equals(pullParser.getName())) {
						listPlates = new ArrayList<Plate>();
					}
					if (listPlates != null) {
						if ("plate".equals(pullParser.getName())) {
							plates = new Plate();
							flagPlates = true;
						} else if (flagPlates && plates != null) {
							// While a region is open, its id and path belong to the region. For
							// example, an id inside a region goes to region.setId as raw text and
							// leaves the plate's int id untouched.
							if (!flagRegion) {
								if ("id".equals(pullParser.getName())) {
									plates.setId(Helpers.stringToInt(pullParser
											.nextText()));
								} else if ("name".equals(pullParser.getName())) {
									plates.setName(pullParser.nextText());
								} else if ("path".equals(pullParser.getName())) {
									plates.setPath(pullParser.nextText());
								} else if ("thumbnail".equals(pullParser
										.getName())) {
									plates.setThumbnail(pullParser.nextText());
								} else if ("productName".equals(pullParser
										.getName())) {
									plates.setProductName(pullParser.nextText());
								}

								else if ("isExistRegion".equals(pullParser
										.getName())) {
									plates.setIsExistRegion(Helpers
											.stringToInt(pullParser.nextText()));
								} else if ("subjectId".equals(pullParser
										.getName())) {
									// subjectId and subjectName are written into the plate's
									// subject object, not into fields of the plate itself.
									plates.getSubject().setId(
											Helpers.stringToInt(pullParser
													.nextText()));
								} else if ("subjectName".equals(pullParser
										.getName())) {
									plates.getSubject().setName(
											pullParser.nextText());
								}
							}
							if ("regions".equals(pullParser.getName())) {
								listRegion = new ArrayList<Region>();
							}
							// listRegion stays non-null after the first regions block, so region
							// tags in later plates are still read; each regions start tag replaces
							// it with a new list.
							if (listRegion != null) {
								if ("region".equals(pullParser.getName())) {
									region = new Region();
									flagRegion = true;
								}
								if (flagRegion && region != null) {

									if ("id".equals(pullParser.getName())) {
										region.setId(pullParser.nextText());
									} else if ("left".equals(pullParser
											.getName())) {
										region.setLeft(pullParser.nextText());
									} else if ("top".equals(pullParser
											.getName())) {
										region.setTop(pullParser.nextText());
									} else if ("width".equals(pullParser
											.getName())) {
										region.setWidth(pullParser.nextText());
									} else if ("height".equals(pullParser
											.getName())) {
										region.setHeight(pullParser.nextText());
									} else if ("path".equals(pullParser
											.getName())) {
										region.setPath(pullParser.nextText());
									}
								}
							}
							// An article end tag needs an earlier articles start tag, so that a
							// list exists to append to.
							if ("articles".equals(pullParser.getName())) {
								listArticles = new ArrayList<Article>();
							} else if ("article".equals(pullParser.getName())) {
								articles = new Article();
								flagArticles = true;
							}
							if (flagArticles && articles != null) {
								if ("serialNo".equals(pullParser.getName())) {
									articles.setSerialNo(pullParser.nextText());
								} else if ("title".equals(pullParser.getName())) {
									articles.setTitle(pullParser.nextText());
								}

							}
						}
					}
					// 新的区域地址
					if (listRegionFiles != null) {
						if ("regionFile".equals(pullParser.getName())) {
							listRegionFiles.add(pullParser.nextText());
						}
					}
					// These three tags are matched anywhere after contact opens, regardless of
					// which section flags are raised.
					if ("totalSize".equals(pullParser.getName())) {
						totalSize = pullParser.nextText();
					}
					if ("filesSize".equals(pullParser.getName())) {
						filesSize = pullParser.nextText();
					}
					if ("regionSrc".equals(pullParser.getName())) {
						data.put("regionSrc", pullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("subject".equals(pullParser.getName())) {
					listSubject.add(subject);
					flagSubject = false;
				} else if ("subjects".equals(pullParser.getName())) {
					data.put("listSubject", listSubject);
				}

				if ("volumel".equals(pullParser.getName())) {
					listVolumel.add(volumel);
					flagVolumel = false;
				} else if ("volumels".equals(pullParser.getName())) {
					data.put("listVolumel", listVolumel);
				}
				// Only one branch of this chain runs per end tag. The regions and articles end
				// tags reach the current plate, which is replaced only when the next plate opens.
				if ("plate".equals(pullParser.getName())) {
					listPlates.add(plates);
					flagPlates = false;
				}

				else if ("plates".equals(pullParser.getName())) {
					data.put("listPlates", listPlates);
				} else if ("region".equals(pullParser.getName())) {
					listRegion.add(region);
					flagRegion = false;
				} else if ("regions".equals(pullParser.getName())) {
					plates.setRegion(listRegion);
				} else if ("article".equals(pullParser.getName())) {
					listArticles.add(articles);
					flagArticles = false;
				} else if ("articles".equals(pullParser.getName())) {
					plates.setListArticles(listArticles);
				}

				// Stored even when empty: with no regionFile the list is empty, and a missing size
				// tag stores null.
				if ("contact".equals(pullParser.getName())) {
					data.put("listRegionFiles", listRegionFiles);
					data.put("ttSize", totalSize);
					data.put("fSize", filesSize);
				}
			default:
				break;
			}
			eventType = pullParser.next();
		}

		// Null when the document has no contact element.
		return data;
	}

}
