/*
 * Builds a full-screen page reader: a title bar with a back button and plate-name and volume-name
 * labels, a web view showing the page, and a footer with minus and plus buttons around a seek bar
 * whose progress is the index of the current plate. The two-argument constructor creates all views
 * in a fixed order, and the setters then supply the plate and volume name lists that the labels,
 * dialogs and seek bar index into. Each user move (button, seek drag, dialog pick) updates a
 * label's text, its tag holding the selected index, and currentProgress, then reports to a
 * ContentDelegate. Page scripts call back through a JavaScript bridge to open an article screen or
 * start a hot region task. Several choices are also written to static Global fields.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.adapter.NameDialogListAdapter;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.task.LinkHotRegionTask;
import com.lz.activity.langfang.app.entry.task.LoadHotRegionTask;
import com.lz.activity.langfang.app.entry.view.MyWebView;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout with three direct children placed by id: the title bar (id 1) at the top, the
 * footer (id 3) at the bottom, and the display layout held between them by BELOW and ABOVE rules
 * on those two ids.
 */
public class ContentDisplyer extends RelativeLayout {
	private final static String SPERATOR = "/";
	private Button back;
	private RelativeLayout displayLayout;
	private PopupWindow summaryWindow;
	/**
	 * True while the footer is visible. getBarImage reads it to pick the scale button icon, so it
	 * must change together with the footer's visibility.
	 */
	private boolean isShowing = true;
	private boolean isLocked = true;
	private TextView version;
	private TextView alert;
	private TextView totalPage;
	private TextView currentPage;
	private ImageButton lock;
	private TextView name;
	private TextView summaryTitle;
	private LinearLayout titleLayout;
	private boolean isHelpShow;
	private LinearLayout footLayout;
	private ImageButton scale;
	private SeekBar seekBar;

	/**
	 * The six rows of the summary popup, created in initializeSummaryWindow with placeholder text.
	 * Callers fill them in through getSummary.
	 */
	private TextView[] summary;
	private LinearLayout summaryContent;
	private MyWebView displayer;

	private UIDelegate uiDelegate;

	private ContentDelegate contentDelegate;

	private ImageButton minus;

	private ImageButton plus;

	private LayoutInflater inflater;
	/**
	 * Plate names in seek bar order: index i here is seek progress i and is also the value stored
	 * in the name label's tag.
	 */
	private List<String> plateNames;
	private List<String> volumeNames;
	private String paperId;
	private List<Integer> magics;

	public String getPaperId() {
		return this.paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	private Plate plate;

	public Plate getPlate() {
		return this.plate;
	}

	/**
	 * Also copies the plate id and name into Global, where the Action record in clickOnAndroid
	 * reads them. A null plate throws here.
	 */
	public void setPlate(Plate plate) {
		this.plate = plate;
		Global.plateId = plate.getId();
		Global.plateName = plate.getName();
		Logger.debug("content displayer widget set plate :" + plate.getId());
	}

	private Volumel volumel;

	public Volumel getVolumel() {
		return this.volumel;
	}

	public void setVolumel(Volumel volumel) {
		this.volumel = volumel;
	}

	private Dialog volumeDialog;
	private Dialog plateDialog;

	/**
	 * List dialog for picking a plate. A new one is built on each tap of the name label, and its
	 * views are made in onCreate the first time it is shown.
	 */
	private class PlateNameDialog extends Dialog {

		private List<String> names;
		private List<Integer> magics;
		private TextView name;
		private SeekBar seekBar;
		private ContentDelegate contentDelegate;

		public PlateNameDialog(Context context) {
			super(context);
		}

		public PlateNameDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public PlateNameDialog(Context context, int theme) {
			super(context, theme);
		}

		public PlateNameDialog(Context context, List<String> names,
				List<Integer> magics, TextView name,
				ContentDelegate contentDelegate, SeekBar seekBar) {
			super(context);
			this.names = names;
			this.magics = magics;
			this.name = name;
			this.contentDelegate = contentDelegate;
			this.seekBar = seekBar;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout l = new LinearLayout(getContext());
			setContentView(l);
			ListView lis = new ListView(getContext());
			lis.setBackgroundColor(Color.WHITE);
			lis.setDivider(new ColorDrawable(Color.BLACK));
			lis.setDividerHeight(1);
			l.addView(lis, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// The name label's tag, which holds the currently selected index, is given to the
			// adapter along with the names and magics lists.
			lis.setAdapter(new NameDialogListAdapter(getContext(), names,
					magics, name.getTag()));
			lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					name.setText(names.get(position).toString());
					name.setTag(position);
					// Order matters here. setProgress also fires onProgressChanged and so
					// onSeekDraging, and only then is the delegate told. currentProgress is synced
					// last, so a later drag that ends on this same position is ignored by
					// onStopTrackingTouch.
					seekBar.setProgress(position);
					contentDelegate.onNameClick(position);
					currentProgress = seekBar.getProgress();
					dismiss();
				}
			});

			setTitle("请选择版面");
			setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * The same kind of list dialog, for volume names. Picking one sends the plate position back to
	 * zero.
	 */
	private class VolumeNameDialog extends Dialog {

		private List<String> names;
		private List<Integer> magics;
		private TextView volume;
		private SeekBar seekBar;
		private ContentDelegate contentDelegate;

		public VolumeNameDialog(Context context) {
			super(context);
		}

		public VolumeNameDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public VolumeNameDialog(Context context, int theme) {
			super(context, theme);
		}

		public VolumeNameDialog(Context context, List<String> names,
				List<Integer> magics, TextView name,
				ContentDelegate contentDelegate, SeekBar seekBar) {
			super(context);
			this.names = names;
			this.magics = magics;
			this.volume = name;
			this.contentDelegate = contentDelegate;
			this.seekBar = seekBar;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout l = new LinearLayout(getContext());
			setContentView(l);
			ListView lis = new ListView(getContext());
			lis.setBackgroundColor(Color.WHITE);
			lis.setDivider(new ColorDrawable(Color.BLACK));
			lis.setDividerHeight(1);
			l.addView(lis, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// No magics list is passed for volumes, only the names and the current volume index
			// taken from the label's tag.
			lis.setAdapter(new NameDialogListAdapter(getContext(), names, null,
					volume.getTag()));
			lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The delegate is optional here, and it is told before the labels and the seek
					// bar are reset.
					if (contentDelegate != null) {
						contentDelegate.onVersionClick(position);
					}
					volume.setText(names.get(position).toString());
					// Example: if plate 4 was showing and volume 2 is picked, the seek bar and
					// currentProgress both become 0, the volume tag becomes 2 and the plate
					// label's tag becomes 0.
					seekBar.setProgress(0);
					currentProgress = 0;
					volume.setTag(position);
					// the plate selection of the outer widget restarts at the first plate
					name.setTag(0);
					dismiss();
				}
			});
			setCanceledOnTouchOutside(true);
			setTitle("请选择期刊");
		}
	}

	/**
	 * Receives each navigation event from the footer, the seek bar and the two dialogs. The
	 * positions passed are indexes into plateNames or volumeNames.
	 */
	public interface ContentDelegate {
		void onSeekDraging(int position);

		void onStartSeekDrag();

		void onStopSeekDrag();

		void onVersionClick(int versionId);

		void onNameClick(int nameId);

		void onMinusClick();

		void onPlusClick();

		void onRssClick();
	}

	/**
	 * Seek position last committed by a button, a dialog pick or a finished drag.
	 * onStopTrackingTouch compares against it to skip drags that end where they began.
	 */
	private int currentProgress = 0;

	private int currentVersion = 0;
	
	private ActionHandler actionHandler;
	
	private String url = null;

	
	private String paperName = null;
	/**
	 * Passed to ContentActivity as the isformpreview extra when an article is opened.
	 */
	public boolean isfrompreview = false;

	public List<String> getPlateNames() {
		return plateNames;
	}

	/**
	 * Sets three fields in one call: the paper id, which the alert button and clickOnAndroid also
	 * read, the plate names, and the magics list.
	 */
	public void setPlateNames(String paperId, List<String> plates,
			List<Integer> magics) {
		setPaperId(paperId);
		this.plateNames = plates;
		setMagics(magics);

	}

	public List<Integer> getMagics() {
		return magics;
	}

	public void setMagics(List<Integer> magics) {
		this.magics = magics;
	}

	public List<String> getVolumeNames() {
		return volumeNames;
	}

	public void setVolumeNames(List<String> versions) {
		this.volumeNames = versions;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
		Logger.debug("set paper name:" + paperName);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContentDelegate(ContentDelegate contentDelegate) {
		this.contentDelegate = contentDelegate;
	}

	/**
	 * Only this constructor builds the views. The uiDelegate it stores receives both back-button
	 * taps and back-key presses.
	 */
	public ContentDisplyer(Context context, UIDelegate delegate) {
		super(context);
		this.actionHandler = ActionHandler.getInstance();
		this.uiDelegate = delegate;
		initialize();
	}

	/**
	 * Builds no child views, so every view field stays null. Methods that touch them, such as
	 * loadUrl, prePage or onKeyDown, need the other constructor.
	 */
	public ContentDisplyer(Context context) {
		super(context);
		this.actionHandler = ActionHandler.getInstance();
	}

	public TextView[] getSummary() {
		return summary;
	}

	public TextView getName() {
		return name;
	}

	public TextView getVersion() {
		return version;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public LinearLayout getSummaryContent() {
		return summaryContent;
	}

	public TextView getSummaryTitle() {
		return summaryTitle;
	}

	public TextView getCurrentPage() {
		return currentPage;
	}

	public TextView getTotalPage() {
		return totalPage;
	}

	/**
	 * The order is required. The title and footer layouts must exist before
	 * initializeDisplayerView, which reads their ids for its BELOW and ABOVE rules. Making the
	 * widget focusable at the end lets onKeyDown receive the back key.
	 */
	private void initialize() {
		if (inflater == null) {
			inflater = (LayoutInflater) this.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		setGravity(Gravity.CENTER);
		initializeTitleLayout();
		initializeFootLayout();
		initializeDisplayerView();
		initializeSummaryWindow();
		initializeChildViews();
		this.setFocusable(true);
	}

	private List<View> childrens = new ArrayList<View>();

	private float x;

	private float y;

	/**
	 * 提示用户的做手势帮助图片
	 */
	private ImageView helpImage = new ImageView(this.getContext());

	/**
	 * Shows the gesture help image over the whole widget while the article_clicked preference is
	 * still "no" and Global.show is true. Each showing is counted in Global.helpCount, and tapping
	 * the image removes it. Once the preference turns "yes", later calls only remove the image.
	 */
	public void initializeHelpView() {
		// The preference file name comes from the system property app_preference. clickOnAndroid
		// writes to the same file, so opening an article also stops the help image.
		SharedPreferences preferPreferences = this.getContext()
				.getSharedPreferences(
						System.getProperty("app_preference"),
						this.getContext().MODE_PRIVATE);
		if (preferPreferences.getString("article_clicked", "no").equals("no")
				&& Global.show == true) {
			InputStream is;
			try {
				is = this.getResources().getAssets().open("help4.png");
				SoftReference drawable = new SoftReference(
						new BitmapDrawable(is));
				helpImage.setBackgroundDrawable((Drawable) drawable.get());
				helpImage.getBackground().setAlpha(220);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The image is removed first so that a repeat call does not add a view that already
			// has a parent, which addView would reject.
			this.removeView(helpImage);
			this.addView(helpImage, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			Global.helpCount++;
			Global.show = true;
			helpImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("onclick remove");
					removeView(helpImage);
				}
			});
			// helpCount is static, so showings are counted across all instances in the process.
			// Example: the call that raises it from 6 to 7 stores "yes" and sets Global.show
			// false.
			if (Global.helpCount >= 7) {
				SharedPreferences.Editor editor = preferPreferences.edit();
				editor.putString("article_clicked", "yes");
				editor.commit();
				Global.show = false;
			}
		} else
			this.removeView(helpImage);
	}

	private void initializeChildViews() {
	}

	/**
	 * Builds the summary popup once: a header row with a title and a current/total page count,
	 * then six text rows. All texts are placeholders until callers set them.
	 */
	private void initializeSummaryWindow() {
		if (summaryWindow == null) {
			LinearLayout titleContent = new LinearLayout(this.getContext());
			titleContent.setGravity(Gravity.CENTER);
			titleContent.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 2));
			summaryTitle = new TextView(this.getContext());
			summaryTitle.setTextAppearance(this.getContext(),
					android.R.attr.textAppearanceLarge);
			summaryTitle.setPadding(15, 15, 15, 0);
			summaryTitle.setText("test");
			summaryTitle.setTextColor(Color.WHITE);
			titleContent.addView(summaryTitle);
			LinearLayout pageContent = new LinearLayout(this.getContext());
			pageContent.setGravity(Gravity.CENTER);
			pageContent.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			currentPage = new TextView(this.getContext());
			currentPage.setTextAppearance(this.getContext(),
					android.R.attr.textAppearanceLarge);
			currentPage.setPadding(15, 15, 0, 0);
			currentPage.setText("1");
			currentPage.setTextColor(android.graphics.Color.WHITE);
			TextView sperator = new TextView(this.getContext());
			sperator.setTextAppearance(this.getContext(),
					android.R.attr.textAppearanceLarge);
			sperator.setPadding(0, 15, 0, 0);
			sperator.setText(SPERATOR);
			sperator.setTextColor(android.graphics.Color.WHITE);
			totalPage = new TextView(this.getContext());
			totalPage.setTextAppearance(this.getContext(),
					android.R.attr.textAppearanceLarge);
			totalPage.setPadding(0, 15, 15, 0);
			totalPage.setText("5");
			totalPage.setTextColor(android.graphics.Color.WHITE);
			pageContent.addView(currentPage);
			pageContent.addView(sperator);
			pageContent.addView(totalPage);
			summary = new TextView[6];
			summaryContent = new LinearLayout(this.getContext());
			summaryContent.setOrientation(LinearLayout.VERTICAL);
			LinearLayout firstLayout = new LinearLayout(this.getContext());
			firstLayout.setOrientation(LinearLayout.HORIZONTAL);
			firstLayout.addView(titleContent);
			firstLayout.addView(pageContent);
			summaryContent.addView(firstLayout);
			LinearLayout listLayout = new LinearLayout(this.getContext());
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setPadding(5, 10, 10, 5);
			// Each row is created, stored in summary and added in order, so summary[0] is the top
			// row.
			for (int i = 0; i < summary.length; i++) {
				TextView item = summary[i];
				item = new TextView(this.getContext());
				summary[i] = item;
				item.setTextAppearance(this.getContext(),
						android.R.attr.textAppearanceLarge);
				item.setPadding(0, 0, 0, 5);
				item.setText("> " + "test");
				item.setTextColor(android.graphics.Color.WHITE);
				listLayout.addView(item);
			}
			summaryContent.addView(listLayout);
			summaryContent.setBackgroundResource(R.drawable.bg_summary);
			// The width is 80 percent of the screen width, e.g. 576 px on a 720 px screen. The
			// height wraps the content.
			summaryWindow = new PopupWindow(summaryContent,
					(int) (Resolution.getInstance().getScreenWidth() * 0.8),
					LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Steps one plate back. At progress 0 it only shows the first-page toast. Otherwise, e.g.,
	 * progress 3 becomes 2, the name label shows plateNames.get(2), onMinusClick is called and
	 * currentProgress becomes 2. contentDelegate must be set, because it is called here without a
	 * null check.
	 */
	public void prePage() {
		if (seekBar.getProgress() == 0) {
			Toast.makeText(this.getContext(), R.string.firstPage, 500).show();
		} else {
			// setProgress also triggers onProgressChanged, so onSeekDraging receives the new
			// position before onMinusClick is called.
			if (seekBar != null)
				seekBar.setProgress(seekBar.getProgress() - 1);
			setNameSelection(seekBar.getProgress());
			contentDelegate.onMinusClick();
			currentProgress = seekBar.getProgress();
		}
	}

	/**
	 * Mirror of prePage: at getMax() it shows the last-page toast, otherwise it advances by one.
	 * Here the delegate is optional, and currentProgress is updated only when a delegate is set.
	 */
	public void nextPage() {
		if (seekBar.getProgress() == seekBar.getMax()) {
			Toast.makeText(this.getContext(), R.string.leastPage, 500).show();
		} else {
			if (seekBar != null)
				seekBar.setProgress(seekBar.getProgress() + 1);
			setNameSelection(seekBar.getProgress());
			if (contentDelegate != null) {
				contentDelegate.onPlusClick();
				currentProgress = seekBar.getProgress();
			}
		}
	}

	/**
	 * postion must be below plateNames.size(). The tag holds the index that the plate dialog's
	 * adapter later receives, and Global.plateName follows the label text.
	 */
	public void setNameSelection(int postion) {
		if (plateNames != null && plateNames.size() > 0) {
			name.setTag(postion);
			name.setText(plateNames.get(postion));
			Global.plateName = plateNames.get(postion);
		}
	}

	/**
	 * Selects a volume by index and updates its label, its tag and Global.volumeName. It then
	 * moves the seek bar back to the first plate, which also fires onSeekDraging(0).
	 * currentProgress is left unchanged.
	 */
	public void setVolumeSelection(int postion) {
		if (volumeNames != null && volumeNames.size() > 0) {
			version.setText(volumeNames.get(postion));
			version.setTag(postion);
			Global.volumeName = volumeNames.get(postion);
			seekBar.setProgress(0);
		}
	}

	/**
	 * Footer bar holding the minus button, the seek bar and the plus button. Its height is 10.5
	 * percent of the screen height, e.g. about 134 px on a 1280 px screen.
	 */
	private void initializeFootLayout() {
		if (footLayout == null) {
			footLayout = new LinearLayout(this.getContext());
			(footLayout).setOrientation(LinearLayout.HORIZONTAL);
			footLayout.setBackgroundResource(R.drawable.lz_seekbarbg_bottom_bar);
			// Id 3 is the value the display layout's ABOVE rule points at.
			footLayout.setId(3);
			LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.105));
			// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so this turns the rule on.
			// The same holds for the other addRule calls in this class.
			p.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.FILL_PARENT);
			footLayout.setLayoutParams(p);
			footLayout.setGravity(Gravity.CENTER);
			this.addView(footLayout);
			minus = new ImageButton(this.getContext());
			minus.setBackgroundResource(R.drawable.minus);
			minus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					prePage();
				}
			});
			// Each button is 10 percent of the screen width by 4.8 percent of its height, e.g. 72
			// x 61 px on a 720 x 1280 screen.
			minus.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (Resolution.getInstance().getScreenWidth() * 0.1),
					(int) (Resolution.getInstance().getScreenHeight() * 0.048)));
			seekBar = new SeekBar(this.getContext());
			Drawable pd = this.getResources().getDrawable(
					R.drawable.seekbar_define_style);
			seekBar.setProgressDrawable(pd);
			seekBar.setThumb(this.getResources().getDrawable(
					R.drawable.seekbar_radio));
			seekBar.setThumbOffset(0);
			// The seek bar takes 65 percent of the screen width, e.g. 468 px on 720, with 18 px
			// side margins.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					(int) (Resolution.getInstance().getScreenWidth() * 0.65),
					LayoutParams.WRAP_CONTENT);
			param.setMargins(18, 0, 18, 0);
			seekBar.setLayoutParams(param);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Example: with currentProgress 2, a drag ending on 2 does nothing. A drag
					// ending on 4 sets the label's tag and text to plate 4, calls onStopSeekDrag
					// and stores 4.
					if (currentProgress != seekBar.getProgress()) {
						// The bound check keeps a progress past the end of the list from reading
						// out of range. The delegate is still told in that case.
						if (plateNames != null
								&& seekBar.getProgress() < plateNames.size()) {
							name.setTag(seekBar.getProgress());
							name.setText(plateNames.get(seekBar.getProgress()));
						}
						if (contentDelegate != null)
							contentDelegate.onStopSeekDrag();
						currentProgress = seekBar.getProgress();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if (contentDelegate != null)
						contentDelegate.onStartSeekDrag();
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// This also fires for programmatic setProgress calls, not only for drags, so
					// every button and dialog move reaches onSeekDraging as well.
					if (contentDelegate != null)
						contentDelegate.onSeekDraging(progress);
				}
			});

			// Returns false so the seek bar still handles the touch itself. Lifting the finger
			// closes the summary popup.
			seekBar.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Logger.debug("action :" + event.getAction());
					if (event.getAction() == MotionEvent.ACTION_UP) {
						closeSummary();
					}
					return false;
				}
			});
			plus = new ImageButton(this.getContext());
			plus.setBackgroundResource(R.drawable.plus);
			plus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nextPage();
				}
			});
			plus.setLayoutParams(new LinearLayout.LayoutParams((int) (Resolution
					.getInstance().getScreenWidth() * 0.1), (int) (Resolution
					.getInstance().getScreenHeight() * 0.048)));
			footLayout.addView(minus);
			footLayout.addView(seekBar);
			footLayout.addView(plus);
		}
	}

	/**
	 * Toggles the footer between visible and gone and keeps isShowing in step. It then swaps the
	 * scale icon: bardown while the footer shows, barup while it is hidden.
	 */
	private synchronized void measurePopupWindow() {
		if (footLayout != null && footLayout.getVisibility() == View.VISIBLE) {
			footLayout.setVisibility(View.GONE);
			isShowing = false;
		} else {
			footLayout.setVisibility(View.VISIBLE);
			isShowing = true;
		}
		scale.setBackgroundResource(getBarImage());
	}

	private int getBarImage() {
		return isShowing ? R.drawable.bardown : R.drawable.barup;
	}

	/**
	 * Title bar whose height is 9.3 percent of the screen height, e.g. about 119 px on 1280. It
	 * holds the back button on the left and the plate and volume labels aligned right.
	 */
	private void initializeTitleLayout() {
		if (titleLayout == null) {
			titleLayout = new LinearLayout((this.getContext()));
			titleLayout.setBackgroundResource(R.drawable.lf_news_headnull);
			titleLayout.setId(1);
			LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.093));
			p.addRule(ALIGN_PARENT_TOP, LayoutParams.FILL_PARENT);
			titleLayout.setLayoutParams(p);
			this.addView(titleLayout);

			RelativeLayout l = new RelativeLayout(this.getContext());
			l.setGravity(Gravity.CENTER_VERTICAL);

			back = (Button) LayoutInflater.from(this.getContext()).inflate(
					R.layout.view_back_button, null);
			back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Relies on uiDelegate, which only the two-argument constructor sets.
					uiDelegate.onBackClick(getContext());
				}
			});
			// A fixed 80 x 80 px, not scaled to the screen like the other controls.
			LayoutParams pback = new LayoutParams(80, 80);
			pback.setMargins(10, 15, 0, 0);
			pback.addRule(ALIGN_LEFT, LayoutParams.FILL_PARENT);
			back.setLayoutParams(pback);
			back.setId(1);

			l.addView(back);

			LinearLayout l4 = new LinearLayout(getContext());
			l4.setGravity(Gravity.CENTER);
			l4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			//快讯
			alert = new TextView(getContext());
			alert.setVisibility(View.INVISIBLE); //设置不可见
			alert.setGravity(Gravity.CENTER);
			alert.setBackgroundResource(R.drawable.bg_button);
			alert.setTextColor(Color.BLACK);
			alert.setText("快讯");
			alert.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.056)));
			l4.addView(alert);
			alert.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap is recorded as an Action with id 1014, carrying the paper id and name,
					// only when a paper id is set. Otherwise a toast is shown.
					if(getPaperId()!=null&&getPaperId()!=""&&!getPaperId().equals("")){
                    Action action = new Action();
 			  		action.setActionId("1014");//快讯
 			  		action.setProductId(getPaperId());
 			  		action.setProduct(getPaperName());
 			  		actionHandler.save(action);
					Log.d("ContentDisplyer", getPaperId()+"----------------"+getPaperName());
					} else{
						Toast.makeText(getContext(), "您当前无法查看快讯！", 200).show();	
					}  
				}
				
			});
			name = new TextView(this.getContext());
			name.setLines(1);
			name.setGravity(Gravity.CENTER);
			name.setBackgroundResource(R.drawable.bg_button);
			name.setTextColor(android.graphics.Color.WHITE);
			name.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.056)));
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a new dialog from the current fields, so a plateNames list
					// set later is shown the next time the label is tapped.
					plateDialog = new PlateNameDialog(getContext(), plateNames,
							magics, name, contentDelegate, seekBar);
					plateDialog.show();
				}
			});
			LinearLayout l3 = new LinearLayout(getContext());
			l3.setGravity(Gravity.CENTER_VERTICAL);
			// Right-aligned row that holds the plate label followed by the volume label.
			LayoutParams pl3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pl3.addRule(ALIGN_PARENT_RIGHT, LayoutParams.FILL_PARENT);
			l3.setLayoutParams(pl3);
			version = new TextView(this.getContext());
			version.setLines(1);
			version.setGravity(Gravity.CENTER);
			version.setBackgroundResource(R.drawable.bg_button);
			version.setTextColor(android.graphics.Color.WHITE);
			version.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (Resolution.getInstance().getScreenHeight() * 0.056)));
			l3.addView(name);
			l3.addView(version);
			version.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Volumes have no magics list, so null is passed in its place.
					volumeDialog = new VolumeNameDialog(getContext(),
							volumeNames, null, version, contentDelegate,
							seekBar);
					volumeDialog.show();
				}
			});
			l.addView(l3);

			titleLayout.addView(l, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * Builds the web view with the scale toggle button over its bottom-right corner, places the
	 * two between the title bar and the footer, then configures the web settings.
	 */
	private void initializeDisplayerView() {
		if (displayer == null) {
			displayer = new MyWebView(getContext(), this);
			displayer.setId(2);
			displayLayout = new RelativeLayout(this.getContext());
			displayLayout.addView(displayer, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			scale = new ImageButton(this.getContext());
			scale.setBackgroundResource(getBarImage());
			scale.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					measurePopupWindow();
				}
			});
			// The scale button is 15.6 percent of the screen width by 5.5 percent of its height,
			// e.g. 112 x 70 px on 720 x 1280.
			LayoutParams p1 = new LayoutParams(
					(int) (Resolution.getInstance().getScreenWidth() * 0.156),
					(int) (Resolution.getInstance().getScreenHeight() * 0.055));
			p1.addRule(ALIGN_PARENT_RIGHT, LayoutParams.FILL_PARENT);
			p1.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.FILL_PARENT);
			p1.setMargins(0, 0, 20, 0);
			scale.setLayoutParams(p1);
			displayLayout.addView(scale);
			LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			p.addRule(BELOW, titleLayout.getId());
			p.addRule(ABOVE, footLayout.getId());
			displayLayout.setLayoutParams(p);
			this.addView(displayLayout);
			WebSettings s = displayer.getSettings();
			s.setBuiltInZoomControls(true);
			s.setSupportZoom(true);
			// Pages come from the cache when present, even if stale, and from the network
			// otherwise.
			s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			s.setUseWideViewPort(true);

			s.setLoadsImagesAutomatically(true);
			// JavaScript must stay on for page scripts to reach the demo bridge that addInterface
			// registers.
			s.setJavaScriptEnabled(true);
			s.setPluginState(WebSettings.PluginState.ON);
			s.setJavaScriptCanOpenWindowsAutomatically(true);
			s.setDefaultTextEncodingName("utf-8");
			s.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			s.setLightTouchEnabled(true);
			s.setSaveFormData(false);
			s.setSavePassword(false);
			s.setLoadWithOverviewMode(true);
			s.setNeedInitialFocus(false);
			s.setSupportMultipleWindows(true);
			s.setAppCacheEnabled(true);
			s.setDatabaseEnabled(true);
			s.setDomStorageEnabled(true);
			addInterface();
		}
	}

	@SuppressLint("JavascriptInterface")
	private void addInterface() {
		// Page scripts reach WebViewAddJavaScript as the global object demo, e.g.
		// demo.clickGetHotId("12").
		displayer.addJavascriptInterface(new WebViewAddJavaScript(), "demo");
	}

	@SuppressLint("NewApi")
	class WebViewAddJavaScript {
		/**
		 * Opens ContentActivity for the tapped article. It stores the article in Global, sets
		 * article_clicked to "yes", builds a share url, saves a 1004 Action, keeps the intent on
		 * the application object and starts the activity.
		 */
		@JavascriptInterface
		public void clickOnAndroid(String content, String id, String paperName,
				String title) {
			Helpers.showProgress();
			Global.articleId = id;
			Global.articleName = title;

			SharedPreferences preferPreferences = getContext()
					.getSharedPreferences(
							System.getProperty("app_preference"),
							getContext().MODE_PRIVATE);
			SharedPreferences.Editor editor = preferPreferences.edit();
			editor.putString("article_clicked", "yes");
			editor.commit();

			Intent intent = new Intent(getContext(), ContentActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("whichpage", "ContentDisplyer");
			intent.putExtra("isformpreview", isfrompreview);
			intent.putExtra("id", id);
			intent.putExtra("paperName", paperName);
			intent.putExtra("title", title);
			// The share url parts, in order, are paperId, Global.volumeId and the plate id. plate
			// must have been set through setPlate beforehand, since plate.getId() is read here and
			// below.
			List<String> list = new ArrayList<String>();
			list.add("" + paperId);
			list.add("" + Global.volumeId);
			list.add(plate.getId() + "");
			url = Helpers.combinaStr(AppNet.getLinkedNet()
					+ RequestURLProvider.New_SHARE_URL, list);
			intent.putExtra("url",url);
			intent.putExtra("plate", getPlate());
			intent.putExtra("volumel", Global.volumePublishDate);
			intent.putExtra("paperid", getPaperId());
			intent.putExtra("plateId", plate.getId() + "");

			// A failure while saving the Action is only printed, so the article still opens.
			try {
				Action action = new Action();
				action.setActionId("1004");
				action.setProductId(paperId);
				action.setProduct(paperName);
				action.setArticle(title);
				action.setArticleId(id);
				action.setPlate(Global.plateName);
				action.setPlateId(Global.plateId + "");
				action.setVolumeId(Global.volumeId + "");
				action.setVolume(Global.volumeName);
				actionHandler.save(action);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The same intent is also kept on the application object, where other code can read
			// it.
			LauncherApplication lApplication = (LauncherApplication) getContext()
					.getApplicationContext();
			lApplication.fromWxToappValue = intent;

			getContext().startActivity(intent);

		}

		/**
		 * Chooses a task by whether linkArtId parses as an int. "57" starts LoadHotRegionTask with
		 * the stored x, y, url and paper name plus a null. For "abc", parseInt throws and
		 * LinkHotRegionTask starts with the id passed twice.
		 */
		@JavascriptInterface
		public void clickGetHotId(String linkArtId) {
			Helpers.showProgress();
			int artId = 0;
			try {
				artId = Integer.parseInt(linkArtId);
			} catch (Exception e) {
				// a non-numeric id is treated as a link region
				Object[] objects = { getContext(), linkArtId, linkArtId };
				new LinkHotRegionTask().execute(objects);
				return;
			}

			Object[] objects = { getContext(), linkArtId, getX(), getY(),
					getUrl(), getPaperName(), null };
			new LoadHotRegionTask().execute(objects);
		}
	}

	/**
	 * After the normal drawing, each view in childrens is drawn onto the same canvas. The list
	 * starts empty.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (View v : childrens) {
			Logger.debug("draw childrens : " + v.toString());
			v.draw(canvas);
		}
	}

	/**
	 * Takes focus back so the back key reaches onKeyDown again. If the footer was hidden, it is
	 * brought back, and isShowing and the scale icon are updated to match.
	 */
	public void callback() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();

		if (footLayout != null && footLayout.getVisibility() == View.GONE) {
			if (footLayout != null && footLayout.getVisibility() == View.GONE) {
				footLayout.setVisibility(View.VISIBLE);
				isShowing = true;
				scale.setBackgroundResource(getBarImage());
			}
		}
	}

	/**
	 * Shows the popup at the bottom of the display area, lifted by the footer's height so it sits
	 * above the footer. Calling it while the popup is already shown does nothing.
	 */
	public void showSummary() {
		if (this.summaryWindow != null && !summaryWindow.isShowing()) {
			summaryWindow.showAtLocation(displayLayout, Gravity.BOTTOM, 0,
					footLayout.getHeight());
		}
	}

	public void closeSummary() {
		if (summaryWindow != null && summaryWindow.isShowing()) {
			summaryWindow.dismiss();
		}
	}

	public void closeToolbars() {
	}

	public interface UIDelegate {
		void onBackClick(Context context);

		void onScaleClick();
	}

	/**
	 * Pauses the web view and clears its cache, including files on disk since the argument is
	 * true. loadUrl resumes the view, so the widget can load pages again after this.
	 */
	public void release() {
		displayer.onPause();
		displayer.clearCache(true);
		displayer.clearView();
		displayer.destroyDrawingCache();
	}

	public MyWebView getWebView() {
		return displayer;
	}

	/**
	 * onResume first undoes any pause left by release.
	 */
	public void loadUrl(String url) {
		displayer.onResume();
		displayer.loadUrl(url);
	}

	/**
	 * The back key is consumed and handed to uiDelegate. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			uiDelegate.onBackClick(getContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These override View's getX and setX, as the Y pair below does, so they keep a plain stored
	 * value and do not move the view. clickGetHotId passes them to LoadHotRegionTask.
	 */
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
