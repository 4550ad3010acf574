/*
 * Collapses the point lists of five data sets into display groups and works out the top-left map
 * tile for the current zoom. Each handle_ListOf*AItem method reads its A-list, marks points as
 * used, and rebuilds the matching D-list with one entry per group. A group holds the points that
 * lie near a reference point once their map distance is scaled to screen units. The tile methods
 * scan the currentX/currentY arrays and write their results into the static fields of
 * MapClient_Setting. The delay methods post DelayCallHandler messages after 500 ms or 1500 ms.
 */
package com.ralvavo.mapclient_android.map;

import android.os.Message;
import android.view.View;
import com.ralvavo.mapclient_android.GtranDItem;
import com.ralvavo.mapclient_android.gbus.GbusDItem;
import com.ralvavo.mapclient_android.gi.GiDItem;
import com.ralvavo.mapclient_android.glist.GlistDItem;
import com.ralvavo.mapclient_android.glist.GlistcisDItem;
import com.ralvavo.mapclient_android.image.ImageDownloadInterface;
import com.ralvavo.mapclient_android.listof.ListOfGbusAItem;
import com.ralvavo.mapclient_android.listof.ListOfGiAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistAItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisAItem;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.ArrayList;
import java.util.List;

public class MapClientView extends View implements ImageDownloadInterface,
		XMLDownloadInterface {
	/** Current zoom level, used as index into arrayScaleX / arrayScaleY */
	public int currentZ = 2;

	/**
	 * Output lists of groups, one per data set. Each is replaced with a new list on every call to
	 * the matching handle method, so callers holding an old reference keep the old groups.
	 */
	public List<GbusDItem> listOfGbusDItem;
	public List<GiDItem> listOfGiDItem;
	public List<GtranDItem> listOfGtranDItem;
	public List<GlistcisDItem> listOfGlistcisDItem;
	public List<GlistDItem> listOfGlistDItem;

	/**
	 * Input point lists. Grouping sets each item's used flag and never clears it, so items already
	 * flagged on entry are skipped and end up in no group.
	 */
	public ListOfGbusAItem listOfGbusAItem;
	public ListOfGiAItem listOfGiAItem;
	public ListOfGtranAItem listOfGtranAItem;
	public ListOfGlistcisAItem listOfGlistcisAItem;
	public ListOfGlistAItem listOfGlistAItem;

	/**
	 * Scale per zoom level, indexed by currentZ, so currentZ must stay within 0..11. A map
	 * distance is divided by the entry and then multiplied by the tile-size scale to give a screen
	 * distance.
	 */
	public double arrayScaleX[] = { 0.21183, 0.61883, 0.972, 1.53167, 2.51,
			4.49016, 6.86731, 9.50858, 17.1683, 22.4508, 33.8083, 83.1473 };
	public double arrayScaleY[] = { 0.21183, 0.61883, 0.972, 1.53167, 2.51,
			4.49016, 6.86731, 9.50858, 17.1683, 22.4508, 33.8083, 83.1473 };

	/**
	 * Counter that getDataPoint_delay increments before putting its new value into each message it
	 * posts.
	 */
	public int lastGetDataPoint = 0;

	/**
	 * True until the first call to getDataPoint_delay; it chooses the shorter 500 ms delay for
	 * that first call only.
	 */
	private boolean getPointDataFaster = true;

	/**
	 * Greedy clustering. Each outer pass takes the first unused point as the reference, then
	 * claims every unused point whose scaled distance from it is under the limits on both axes.
	 * Each pass yields one GbusDItem placed at the reference point, and DGrouped lists the claimed
	 * indices, such as "0,3,7".
	 */
	private void handle_ListOfGbusAItem() {
		this.listOfGbusDItem = new ArrayList<GbusDItem>();

		// The threshold below is picked by device density: 80 on both axes when density is at
		// least 2, and 40 otherwise. The values set here are always replaced by that choice.
		int MAX_POINT_DISTANCE_X = 120, MAX_POINT_DISTANCE_Y = 80;

		if (MapClient_Setting.device_density >= 2) {
			MAX_POINT_DISTANCE_X = 80;
			MAX_POINT_DISTANCE_Y = 80;
		} else if (MapClient_Setting.device_density >= 3) {
			MAX_POINT_DISTANCE_X = 120;
			MAX_POINT_DISTANCE_Y = 120;
		} else {
			MAX_POINT_DISTANCE_X = 40;
			MAX_POINT_DISTANCE_Y = 40;
		}

		// The reference point always claims itself at distance 0, so each pass lowers remainCount
		// by at least one. The outer loop therefore ends once every point is used, and the loop
		// index i is not read.
		int remainCount = this.listOfGbusAItem.list.size();
		int firstIndex = 0;
		// The reference is taken again in each pass, because referSet is reset at the top of the
		// outer loop.
		double referX = 0.0f, referY = 0.0f;
		String grouped = "";
		for (int i = 0; i < this.listOfGbusAItem.list.size()
				&& remainCount > 0; ++i) {
			// Only the first unused index found in this pass becomes the reference and firstIndex.
			boolean referSet = false;
			for (int j = 0; j < this.listOfGbusAItem.list.size(); ++j) {
				if (this.listOfGbusAItem.list.get(j).used == false) {
					if (!referSet) {
						referX = Double
								.parseDouble(this.listOfGbusAItem.list.get(j).x);
						referY = Double
								.parseDouble(this.listOfGbusAItem.list.get(j).y);
						grouped = String.format("%d", j);
						firstIndex = j;
						referSet = true;
					}
					double distX = Math.abs(Double
							.parseDouble(this.listOfGbusAItem.list.get(j).x)
							- referX);
					// Worked example at currentZ 2 with a tile scale of 1: a gap of 30 map units
					// gives 30 / 0.972 ≈ 30.86, which truncates to 30. That is under 40, so the
					// point joins the group even on a low-density device.
					distX /= arrayScaleX[currentZ];
					distX *= MapClient_Setting.getTileSizeScaleX();

					double distY = Math.abs(Double
							.parseDouble(this.listOfGbusAItem.list.get(j).y)
							- referY);
					distY /= arrayScaleY[currentZ];
					distY *= MapClient_Setting.getTileSizeScaleY();

					// Both axes are truncated with (int) before the comparison, so a scaled
					// distance of 39.9 counts as 39 and passes a limit of 40.
					if ((int) distX < MAX_POINT_DISTANCE_X && (int) distY < MAX_POINT_DISTANCE_Y) {
						if (j != firstIndex) {
							grouped += String.format(",%d", j);
						}
						// Flagging the point here keeps later passes from claiming it again. A
						// point belongs to the first group that reaches it, even when a later
						// reference lies nearer.
						remainCount--;
						this.listOfGbusAItem.list.get(j).used = true;
					}
				}
			}
			// The group sits at the reference point's coordinates, not at the centroid of its
			// members.
			GbusDItem gItem = new GbusDItem();
			gItem.lpt_x = referX;
			gItem.lpt_y = referY;
			gItem.DGrouped = grouped;
			this.listOfGbusDItem.add(gItem);
			// Flags the reference point as well. It was already flagged in the inner loop, because
			// its distance to itself is 0.
			this.listOfGbusAItem.list.get(firstIndex).used = true;
		}
	}

	/**
	 * Same clustering as for the bus list. When mapCategory equals "gocfood00", each group also
	 * counts its members whose reviewCnt is not "0".
	 */
	private void handle_ListOfGiAItem() {
		this.listOfGiDItem = new ArrayList<GiDItem>();

		int MAX_POINT_DISTANCE_X = 120, MAX_POINT_DISTANCE_Y = 80;

		if (MapClient_Setting.device_density >= 2) {
			MAX_POINT_DISTANCE_X = 80;
			MAX_POINT_DISTANCE_Y = 80;
		} else if (MapClient_Setting.device_density >= 3) {
			MAX_POINT_DISTANCE_X = 120;
			MAX_POINT_DISTANCE_Y = 120;
		} else {
			MAX_POINT_DISTANCE_X = 40;
			MAX_POINT_DISTANCE_Y = 40;
		}

		int remainCount = this.listOfGiAItem.list.size();
		int firstIndex = 0;
		double referX = 0.0f, referY = 0.0f;
		String grouped = "";
		for (int i = 0; i < this.listOfGiAItem.list.size()
				&& remainCount > 0; ++i) {
			// 餐廳openRice reviewCount
			int openRicePointTotalToday = 0;
			boolean referSet = false;
			for (int j = 0; j < this.listOfGiAItem.list.size(); ++j) {
				if (this.listOfGiAItem.list.get(j).used == false) {
					if (!referSet) {
						referX = Double
								.parseDouble(this.listOfGiAItem.list.get(j).x);
						referY = Double
								.parseDouble(this.listOfGiAItem.list.get(j).y);
						grouped = String.format("%d", j);
						firstIndex = j;
						referSet = true;
					}
					double distX = Math.abs(Double
							.parseDouble(this.listOfGiAItem.list.get(j).x)
							- referX);
					distX /= arrayScaleX[currentZ];
					distX *= MapClient_Setting.getTileSizeScaleX();

					double distY = Math.abs(Double
							.parseDouble(this.listOfGiAItem.list.get(j).y)
							- referY);
					distY /= arrayScaleY[currentZ];
					distY *= MapClient_Setting.getTileSizeScaleY();

					if ((int) distX < MAX_POINT_DISTANCE_X && (int) distY < MAX_POINT_DISTANCE_Y) {
						if (j != firstIndex) {
							grouped += String.format(",%d", j);
						}
						remainCount--;
						this.listOfGiAItem.list.get(j).used = true;
						// 餐廳openRice 平台 , openRice有評論才顯示 reviewCount
						if (MapClient_Setting.mapCategory
								.equals("gocfood00")
								&& !this.listOfGiAItem.list.get(j).reviewCnt
										.equals("0")) {
							// Counted for every claimed member, the reference included, so a group
							// of three points with reviewCnt "0", "5" and "2" gets 2.
							openRicePointTotalToday++;
						}
					}
				}
			}
			GiDItem gItem = new GiDItem();
			gItem.lpt_x = referX;
			gItem.lpt_y = referY;
			gItem.DGrouped = grouped;
			// 餐廳openRice 平台 , openRice有評論才顯示 reviewCount
			if (MapClient_Setting.mapCategory
					.equals("gocfood00")) {
				// Written only for that category; in other categories the field of a new GiDItem
				// keeps its default value.
				gItem.openRicePointTotalToday = openRicePointTotalToday;
			}

			this.listOfGiDItem.add(gItem);
			this.listOfGiAItem.list.get(firstIndex).used = true;
		}
	}

	/**
	 * Clustering as above. Each group also gets the integer mean of its nonzero int_uprice values,
	 * as a string in averagePrice.
	 */
	private void handle_ListOfGtranAItem() {
		this.listOfGtranDItem = new ArrayList<GtranDItem>();
		int MAX_POINT_DISTANCE_X = 120, MAX_POINT_DISTANCE_Y = 80;

		if (MapClient_Setting.device_density >= 2) {
			MAX_POINT_DISTANCE_X = 80;
			MAX_POINT_DISTANCE_Y = 80;
		} else if (MapClient_Setting.device_density >= 3) {
			MAX_POINT_DISTANCE_X = 120;
			MAX_POINT_DISTANCE_Y = 120;
		} else {
			MAX_POINT_DISTANCE_X = 40;
			MAX_POINT_DISTANCE_Y = 40;
		}
		int remainCount = this.listOfGtranAItem.list.size();
		// averagePriceCount is declared outside the pass loop, but the reference branch resets it,
		// so it never carries over between groups.
		int averagePriceCount = 0;
		int firstIndex = 0;
		double referX = 0.0f, referY = 0.0f;
		String grouped = "";
		for (int i = 0; i < this.listOfGtranAItem.list.size()
				&& remainCount > 0; ++i) {
			// Worked example: members with int_uprice "100", "0" and "250". The zero is skipped,
			// so the total is 350 and the count is 2, giving averagePrice "175". Integer division
			// truncates, so 100 and 101 give "100".
			int averagePriceTotal = 0;
			boolean referSet = false;
			for (int j = 0; j < this.listOfGtranAItem.list.size(); ++j) {
				if (this.listOfGtranAItem.list.get(j).used == false) {
					if (!referSet) {
						referX = Double
								.parseDouble(this.listOfGtranAItem.list.get(j).lpt_x);
						referY = Double
								.parseDouble(this.listOfGtranAItem.list.get(j).lpt_y);
						grouped = String.format("%d", j);
						// A null price or one that trims to "0" leaves the group's total at 0 and
						// its count at 0. Any other value must parse as an int: otherwise
						// Integer.parseInt throws NumberFormatException, which leaves this method.
						if (this.listOfGtranAItem.list.get(j).int_uprice != null
								&& !this.listOfGtranAItem.list.get(j).int_uprice
										.trim().equals("0")) {
							averagePriceTotal = Integer
									.parseInt(this.listOfGtranAItem.list.get(j).int_uprice);
							firstIndex = j;
							averagePriceCount = 1;
						} else {
							firstIndex = j;
							averagePriceCount = 0;
							averagePriceTotal = 0;
						}
						referSet = true;
					}
					double distX = Math.abs(Double
							.parseDouble(this.listOfGtranAItem.list.get(j).lpt_x)
							- referX);
					distX /= arrayScaleX[currentZ];
					distX *= MapClient_Setting.getTileSizeScaleX();
					double distY = Math.abs(Double
							.parseDouble(this.listOfGtranAItem.list.get(j).lpt_y)
							- referY);
					distY /= arrayScaleY[currentZ];
					distY *= MapClient_Setting.getTileSizeScaleY();
					if ((int) distX < MAX_POINT_DISTANCE_X && (int) distY < MAX_POINT_DISTANCE_Y) {
						if (j != firstIndex) {
							// Members after the reference add their price with the same null and
							// zero filter. The reference's own price was already counted when it
							// was chosen.
							if (this.listOfGtranAItem.list.get(j).int_uprice != null
									&& !this.listOfGtranAItem.list.get(j).int_uprice
											.trim().equals("0")) {
								averagePriceCount++;
								averagePriceTotal += Integer
										.parseInt(this.listOfGtranAItem.list
												.get(j).int_uprice);
							}
							grouped += String.format(",%d", j);
						}
						remainCount--;
						this.listOfGtranAItem.list.get(j).used = true;
					}
				}
			}
			GtranDItem gItem = new GtranDItem();
			gItem.lpt_x = referX;
			gItem.lpt_y = referY;
			gItem.DGrouped = grouped;
			// When no member had a usable price, the count is 0 and the result is the total, which
			// is "0", so a division by zero never happens.
			if (averagePriceCount != 0) {
				gItem.averagePrice = String.format("%d", averagePriceTotal
						/ averagePriceCount);
			} else {
				gItem.averagePrice = String.format("%d", averagePriceTotal);
			}
			this.listOfGtranDItem.add(gItem);
			this.listOfGtranAItem.list.get(firstIndex).used = true;
		}
	}

	/**
	 * Same price-averaging clustering, using the avguprice field of each item.
	 */
	private void handle_ListOfGlistcisAItem() {
		this.listOfGlistcisDItem = new ArrayList<GlistcisDItem>();
		int MAX_POINT_DISTANCE_X = 120, MAX_POINT_DISTANCE_Y = 80;

		if (MapClient_Setting.device_density >= 2) {
			MAX_POINT_DISTANCE_X = 80;
			MAX_POINT_DISTANCE_Y = 80;
		} else if (MapClient_Setting.device_density >= 3) {
			MAX_POINT_DISTANCE_X = 120;
			MAX_POINT_DISTANCE_Y = 120;
		} else {
			MAX_POINT_DISTANCE_X = 40;
			MAX_POINT_DISTANCE_Y = 40;
		}
		int remainCount = this.listOfGlistcisAItem.list.size();
		int averagePriceCount = 0;
		int firstIndex = 0;
		double referX = 0.0f, referY = 0.0f;
		String grouped = "";
		for (int i = 0; i < this.listOfGlistcisAItem.list.size()
				&& remainCount > 0; ++i) {
			int averagePriceTotal = 0;
			boolean referSet = false;
			for (int j = 0; j < this.listOfGlistcisAItem.list.size(); ++j) {
				if (this.listOfGlistcisAItem.list.get(j).used == false) {
					if (!referSet) {
						referX = Double
								.parseDouble(this.listOfGlistcisAItem.list
										.get(j).lpt_x);
						referY = Double
								.parseDouble(this.listOfGlistcisAItem.list
										.get(j).lpt_y);
						// The zero test trims, but parseInt receives the untrimmed string, so a
						// value with spaces around it throws NumberFormatException.
						if (this.listOfGlistcisAItem.list.get(j).avguprice != null
								&& !this.listOfGlistcisAItem.list.get(j).avguprice
										.trim().equals("0")) {
							averagePriceTotal = Integer
									.parseInt(this.listOfGlistcisAItem.list
											.get(j).avguprice);
							averagePriceCount = 1;
						} else {
							averagePriceCount = 0;
							averagePriceTotal = 0;
						}
						grouped = String.format("%d", j);
						firstIndex = j;
						referSet = true;
					}
					double distX = Math.abs(Double
							.parseDouble(this.listOfGlistcisAItem.list.get(j).lpt_x)
							- referX);
					distX /= arrayScaleX[currentZ];
					distX *= MapClient_Setting.getTileSizeScaleX();
					double distY = Math.abs(Double
							.parseDouble(this.listOfGlistcisAItem.list.get(j).lpt_y)
							- referY);
					distY /= arrayScaleY[currentZ];
					distY *= MapClient_Setting.getTileSizeScaleY();
					if ((int) distX < MAX_POINT_DISTANCE_X && (int) distY < MAX_POINT_DISTANCE_Y) {
						if (j != firstIndex) {
							if (this.listOfGlistcisAItem.list.get(j).avguprice != null
									&& !this.listOfGlistcisAItem.list.get(j).avguprice
											.trim().equals("0")) {
								averagePriceCount++;
								averagePriceTotal += Integer
										.parseInt(this.listOfGlistcisAItem.list
												.get(j).avguprice);
							}
							grouped += String.format(",%d", j);
						}
						remainCount--;
						this.listOfGlistcisAItem.list.get(j).used = true;
					}
				}
			}
			GlistcisDItem gItem = new GlistcisDItem();
			gItem.lpt_x = referX;
			gItem.lpt_y = referY;
			gItem.DGrouped = grouped;
			if (averagePriceCount != 0) {
				gItem.averagePrice = String.format("%d", averagePriceTotal
						/ averagePriceCount);
			} else {
				gItem.averagePrice = String.format("%d", averagePriceTotal);
			}
			this.listOfGlistcisDItem.add(gItem);
			this.listOfGlistcisAItem.list.get(firstIndex).used = true;
		}
	}

	/**
	 * Same price-averaging clustering, using the uprice field of each item.
	 */
	private void handle_ListOfGlistAItem() {
		this.listOfGlistDItem = new ArrayList<GlistDItem>();
		int MAX_POINT_DISTANCE_X = 120, MAX_POINT_DISTANCE_Y = 80;

		if (MapClient_Setting.device_density >= 2) {
			MAX_POINT_DISTANCE_X = 80;
			MAX_POINT_DISTANCE_Y = 80;
		} else if (MapClient_Setting.device_density >= 3) {
			MAX_POINT_DISTANCE_X = 120;
			MAX_POINT_DISTANCE_Y = 120;
		} else {
			MAX_POINT_DISTANCE_X = 40;
			MAX_POINT_DISTANCE_Y = 40;
		}
		int remainCount = this.listOfGlistAItem.list.size();
		int averagePriceCount = 0;
		int firstIndex = 0;
		double referX = 0.0f, referY = 0.0f;
		String grouped = "";
		for (int i = 0; i < this.listOfGlistAItem.list.size()
				&& remainCount > 0; ++i) {
			int averagePriceTotal = 0;
			boolean referSet = false;
			for (int j = 0; j < this.listOfGlistAItem.list.size(); ++j) {
				if (this.listOfGlistAItem.list.get(j).used == false) {
					if (!referSet) {
						referX = Double
								.parseDouble(this.listOfGlistAItem.list.get(j).lpt_x);
						referY = Double
								.parseDouble(this.listOfGlistAItem.list.get(j).lpt_y);
						if (this.listOfGlistAItem.list.get(j).uprice != null
								&& !this.listOfGlistAItem.list.get(j).uprice
										.trim().equals("0")) {
							averagePriceTotal = Integer
									.parseInt(this.listOfGlistAItem.list.get(j).uprice);
							averagePriceCount = 1;
						} else {
							averagePriceCount = 0;
							averagePriceTotal = 0;
						}
						grouped = String.format("%d", j);
						firstIndex = j;
						referSet = true;
					}
					double distX = Math.abs(Double
							.parseDouble(this.listOfGlistAItem.list.get(j).lpt_x)
							- referX);
					distX /= arrayScaleX[currentZ];
					distX *= MapClient_Setting.getTileSizeScaleX();
					double distY = Math.abs(Double
							.parseDouble(this.listOfGlistAItem.list.get(j).lpt_y)
							- referY);
					distY /= arrayScaleY[currentZ];
					distY *= MapClient_Setting.getTileSizeScaleY();
					if ((int) distX < MAX_POINT_DISTANCE_X && (int) distY < MAX_POINT_DISTANCE_Y) {
						if (j != firstIndex) {
							if (this.listOfGlistAItem.list.get(j).uprice != null
									&& !this.listOfGlistAItem.list.get(j).uprice
											.trim().equals("0")) {
								averagePriceCount++;
								averagePriceTotal += Integer
										.parseInt(this.listOfGlistAItem.list
												.get(j).uprice);
							}
							grouped += String.format(",%d", j);
						}
						remainCount--;
						this.listOfGlistAItem.list.get(j).used = true;
					}
				}
			}
			GlistDItem gItem = new GlistDItem();
			gItem.lpt_x = referX;
			gItem.lpt_y = referY;
			gItem.DGrouped = grouped;
			if (averagePriceCount != 0) {
				gItem.averagePrice = String.format("%d", averagePriceTotal
						/ averagePriceCount);
			} else {
				gItem.averagePrice = String.format("%d", averagePriceTotal);
			}
			this.listOfGlistDItem.add(gItem);
			this.listOfGlistAItem.list.get(firstIndex).used = true;
		}
	}

	/**
	 * Right now this only delegates to handleTileXYZ.
	 */
	public void handleMapCounterNumberAndTileXYZ() {
		handleTileXYZ();

	}

	/**
	 * Order matters: checkPosition runs first, and getTopLeftTileX/Y then read currentX/currentY
	 * and write centerTileX/centerTileY as side effects before currentZ is stored as topLeftTileZ.
	 */
	public void handleTileXYZ() {
		// 計算 topLeftTile

		checkPosition();
		MapClient_Setting.topLeftTileX = getTopLeftTileX();
		MapClient_Setting.topLeftTileY = getTopLeftTileY();
		MapClient_Setting.topLeftTileZ = currentZ;

	}

	/**
	 * Returns the smallest X among the first n×n entries of currentX, where n is the template type
	 * (3, 5, 7 or 9). Any other template type falls back to 9 entries.
	 */
	public int getTopLeftTileX() {
		int getMin_X = 0;
		int getTemplateType3 = 3;
		int getTemplateType5 = 5;
		int getTemplateType7 = 7;
		int getTemplateType9 = 9;

		// The default of 9 covers a template type that matches none of the four values.
		int impactTemplateType = 9;

		if (MapClient_Setting.getTemplateType() == getTemplateType3) {
			impactTemplateType = 9;

		} else if (MapClient_Setting.getTemplateType() == getTemplateType5) {

			impactTemplateType = 25;
		} else if (MapClient_Setting.getTemplateType() == getTemplateType7) {
			impactTemplateType = 49;
		} else if (MapClient_Setting.getTemplateType() == getTemplateType9) {
			impactTemplateType = 81;
		}

		// If currentX is null or shorter than the entry count, the exception is swallowed: the
		// method returns 0 and leaves centerTileX unchanged.
		try {

			getMin_X = currentX[0];

			// Worked example, template 3: nine entries holding 10, 11 and 12 give a minimum of 10.
			for (int i = 0; i < impactTemplateType; i++) {

				if (getMin_X > currentX[i]) {
					getMin_X = currentX[i];

				}

			}

			// centerTileX is always the minimum plus one, whatever the template size, so that
			// example stores 11.
			MapClient_Setting.centerTileX = getMin_X + 1;
			return getMin_X;

		} catch (Exception e) {

		}
		// Reached only after an exception from the try block.
		return 0;

	}

	/**
	 * The Y counterpart of getTopLeftTileX: it scans currentY the same way and writes centerTileY.
	 */
	public int getTopLeftTileY() {

		int getMin_Y = 0;
		int getTemplateType3 = 3;
		int getTemplateType5 = 5;
		int getTemplateType7 = 7;
		int getTemplateType9 = 9;

		int impactTemplateType = 9;

		if (MapClient_Setting.getTemplateType() == getTemplateType3) {
			impactTemplateType = 9;

		} else if (MapClient_Setting.getTemplateType() == getTemplateType5) {

			impactTemplateType = 25;
		} else if (MapClient_Setting.getTemplateType() == getTemplateType7) {
			impactTemplateType = 49;
		} else if (MapClient_Setting.getTemplateType() == getTemplateType9) {
			impactTemplateType = 81;
		}

		try {

			getMin_Y = currentY[0];

			for (int i = 0; i < impactTemplateType; i++) {

				if (getMin_Y > currentY[i]) {
					getMin_Y = currentY[i];

				}

			}
			// Same rule as for X: the minimum plus one, written only when the scan completes.
			MapClient_Setting.centerTileY = getMin_Y + 1;
			return getMin_Y;

		} catch (Exception e) {

		}
		return 0;

	}

	/**
	 * Posts a message with arg1 5 after 500 ms. It never touches lastGetDataPoint or
	 * getPointDataFaster, so it does not change the timing of getDataPoint_delay.
	 */
	private void getDataPoint_delay_anyway() {

		DelayCallHandler mHandler = new DelayCallHandler();
		Message msg = new Message();

		msg.arg1 = 5;
		mHandler.sendMessageDelayed(msg, 500);

	}

	/**
	 * Posts a message with arg1 1. Each call creates a new DelayCallHandler, so messages already
	 * posted by earlier calls are not removed.
	 */
	private void getDataPoint_delay() {
		DelayCallHandler mHandler = new DelayCallHandler();
		Message msg = new Message();

		// The pre-increment means the first message carries "1" and the next "2"; the counter's
		// new value is stored before the message is sent.
		msg.obj = String.format("%d", ++lastGetDataPoint);
		msg.arg1 = 1;
		// The first call waits 500 ms and every later call waits 1500 ms.
		if (getPointDataFaster) {
			// 第一次加載數據點
			mHandler.sendMessageDelayed(msg, 500);
		} else {
			// 之後延遲 1.5sec 加載數據點
			mHandler.sendMessageDelayed(msg, 1500);

		}
		// Cleared after scheduling, so only the very first call gets the short delay.
		getPointDataFaster = false;
	}

}
