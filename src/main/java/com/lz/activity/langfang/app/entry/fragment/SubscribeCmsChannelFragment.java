/*
 * Shows the channels of one subscription group as a paged grid of thumbnails with a dot indicator,
 * reading groupId, groupName, channel and channels from the arguments. A database helper chooses
 * the header image. Level-1 groups get a fixed drawable, level-2 groups get one matched to their
 * stored group name, and anything else gets a default. Each channel becomes a BitmapWithName with
 * its index, name and thumbnail URL, split into pages of nine for the ViewPager adapter. Grid taps
 * return through onFragmentInteraction_GridItem and go to the listener with the matching channel.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.view.DotView;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.bean.T_SubscribeStructure;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.subscribe.adapter.ImageList_PageAdapter;
import com.lz.activity.langfang.subscribe.bean.BitmapWithName;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;

import java.util.ArrayList;
import java.util.List;

public class SubscribeCmsChannelFragment extends Fragment implements
		ImageList_PageAdapter.OnFragmentInteractionListener {
	/**
	 * Must be set through setListener before a grid tap, or before back is pressed when there is
	 * no parent channel.
	 */
	private OnFragmentInteractionListener mListener = null;
	private FragmentManager fragmentManager = null;

	private Context context = null;
	private View fragmentView = null;
	private TextView textView_title = null;
	private Button button_back = null;
	// 图片
	private ImageView imageView = null;
	// 点状显示器
	private DotView dotView_subChannel = null;
	// 滚动栏
	private ViewPager viewPager_subChannel = null;
	// 滚动栏适配器
	private ImageList_PageAdapter imageList_pageAdapter = null;
	private String groupId = null;
	private String groupName = null;
	/**
	 * When present, this parent channel supplies the title and makes back pop the stack; when
	 * null, the group name is shown and back reports an exit.
	 */
	private CmsChannel channel = null;

	/**
	 * Positions in this list match the BitmapWithName index that the grid reports back on a tap.
	 */
	private List<CmsChannel> channels = null;
	private List<BitmapWithName> bitmapWithNames = null;
	/**
	 * Zero means no channels, and then no adapter is set on the ViewPager.
	 */
	private int pageCount = 0;

	/**
	 * Three per row and nine per page give three rows on each page.
	 */
	private final int NUMBER_PER_ROW = 3;
	private final int NUMBER_PER_SCREEN = 9;
	Bitmap bit = null;
	private DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory
			.getInstance().getInstance(DBHelperImpl.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		this.fragmentView = View.inflate(this.context,
				R.layout.subscribe_cmschannel, null);
		this.textView_title = (TextView) fragmentView.findViewById(R.id.title);
		this.button_back = (Button) fragmentView.findViewById(R.id.back);
		this.imageView = (ImageView) fragmentView
				.findViewById(R.id.imageView_sign);
		this.viewPager_subChannel = (ViewPager) fragmentView
				.findViewById(R.id.viewpager_subChannel);
		this.dotView_subChannel = (DotView) fragmentView
				.findViewById(R.id.dotView_subChannel);

		viewPager_subChannel
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						SubscribeCmsChannelFragment.this.dotView_subChannel
								.setCurrentPosition(position);

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		this.button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SubscribeCmsChannelFragment.this.channel != null) {
					returnBack();
				} else {
					SubscribeCmsChannelFragment.this.mListener
							.onFragmentInteraction_channels_exit();
				}
			}
		});

		// Runs after every view is found, because it writes into them.
		initData();

		return fragmentView;
	}

	public void setListener(Fragment fragment) {
		this.mListener = (OnFragmentInteractionListener) fragment;
	}

	private void initData() {
		// Arguments are required. A missing "channels" list leaves the grid empty.
		Bundle bundle = getArguments();
		this.groupId = bundle.getString("groupId");
		this.groupName = bundle.getString("groupName");
		this.channel = bundle.getParcelable("channel");
		this.channels = bundle.getParcelableArrayList("channels");

		if (dbHelperImpl.isLevel_1(this.groupId)) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.langfangbaozhi));
		} else {
			T_SubscribeStructure t_SubscribeStructure = dbHelperImpl
					.get_Level_2(this.groupId);
			// A level-2 group with no stored record falls back to the default image.
			if (t_SubscribeStructure == null) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.defaultsign));
			} else {
				// Each known group name maps to its own drawable, and any other name gets
				// defaultsign. The stored groupName must be non-null for equals to be called on
				// it.
				if (t_SubscribeStructure.groupName.equals("商场")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.shopping));
				} else if (t_SubscribeStructure.groupName.equals("政府")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.government));
				} else if (t_SubscribeStructure.groupName.equals("军队")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.army));
				} else if (t_SubscribeStructure.groupName.equals("医院")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.hospital));
				} else if (t_SubscribeStructure.groupName.equals("报社")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.newspaperclub));
				} else if (t_SubscribeStructure.groupName.equals("党政机关")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.govermentpublic));
				} else if (t_SubscribeStructure.groupName.equals("商超")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.shoppingmall));
				} else if (t_SubscribeStructure.groupName.equals("文化场所")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.culture));
				} else if (t_SubscribeStructure.groupName.equals("社区")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.community));
				} else if (t_SubscribeStructure.groupName.equals("企业")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.company));
				} else if (t_SubscribeStructure.groupName.equals("医疗")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.medical));
				} else if (t_SubscribeStructure.groupName.equals("酒店")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.hotel));
				} else if (t_SubscribeStructure.groupName.equals("经融机构")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.finance));
				} else if (t_SubscribeStructure.groupName.equals("交通枢纽")) {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.traffic));
				} else {
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.defaultsign));
				}
			}
		}

		if (this.channel != null) {
			this.textView_title.setText(this.channel.name);
		} else {
			this.textView_title.setText(this.groupName);
		}
		// An exception is printed, leaving bitmapWithNames null or partly filled;
		// caculatePageCount works from whatever is there.
		try {
			initBitmaps();
		} catch (Exception e) {

			e.printStackTrace();
		}
		this.caculatePageCount();
		// With no channels, the ViewPager gets no adapter and the dot view is left unset.
		if (pageCount == 0) {
			return;
		}
		this.imageList_pageAdapter = new ImageList_PageAdapter(getActivity(),
				this.bitmapWithNames, NUMBER_PER_ROW, NUMBER_PER_SCREEN);
		this.imageList_pageAdapter.setArgs_verticalSpace(200);
		this.imageList_pageAdapter.setListener(this);
		viewPager_subChannel.setAdapter(imageList_pageAdapter);
		dotView_subChannel.setCountSize(pageCount);
		if (pageCount > 0) {
			dotView_subChannel.setCurrentPosition(0);
		}
	}

	/**
	 * Builds one BitmapWithName per channel, using the channel's position as its index and
	 * DownLoad_Picture_8775 plus its thumbnail as the URL. Nothing is downloaded here. It returns
	 * without creating the list when channels is null or empty.
	 */
	private void initBitmaps() {
		if ((this.channels == null) || (this.channels.isEmpty())) {
			return;
		}

		this.bitmapWithNames = new ArrayList<BitmapWithName>();
		for (int i = 0; i < this.channels.size(); i++) {
			String url = RequestURLProvider.DownLoad_Picture_8775
					+ this.channels.get(i).thumbnail;
			System.out.println("tupian + "
					+ RequestURLProvider.DownLoad_Picture_8775
					+ this.channels.get(i).thumbnail);
			BitmapWithName item = new BitmapWithName(i,
					this.channels.get(i).name, url);
			this.bitmapWithNames.add(item);
		}
	}

	/**
	 * Rounds up to whole pages of NUMBER_PER_SCREEN. Examples: 5 items give 1 page through the
	 * early branch, 18 give 2, and 20 give 20/9 = 2 plus 1 for the remainder, so 3.
	 */
	private void caculatePageCount() {
		if ((this.bitmapWithNames == null) || (this.bitmapWithNames.isEmpty())) {
			this.pageCount = 0;
			return;
		}
		if (this.bitmapWithNames.size() < NUMBER_PER_SCREEN) {
			this.pageCount = 1;
			return;
		}
		if (this.bitmapWithNames.size() % NUMBER_PER_SCREEN == 0) {
			this.pageCount = (this.bitmapWithNames.size() / NUMBER_PER_SCREEN);
		} else {
			this.pageCount = (this.bitmapWithNames.size() / NUMBER_PER_SCREEN + 1);
		}
	}

	/**
	 * Out-of-range taps are ignored. The adapter exists only when channels is non-empty, so
	 * channels is set whenever this is called.
	 */
	@Override
	public void onFragmentInteraction_GridItem(int index) {
		if ((index >= 0) && (index < this.channels.size()))
			this.mListener
					.onFragmentInteraction_channels_channelList(this.channels
							.get(index));
	}

	/**
	 * Pops one entry, and only when the back stack is not empty.
	 */
	public void returnBack() {
		if (this.fragmentManager == null) {
			this.fragmentManager = getFragmentManager();
		}
		if (this.fragmentManager != null) {
			int count = this.fragmentManager.getBackStackEntryCount();
			if (count > 0) {
				this.fragmentManager.popBackStack();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The manager may still be null here; returnBack fetches it again when needed.
		this.fragmentManager = getFragmentManager();
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Implemented by the host, which opens a chosen channel or handles leaving the top-level
	 * channel grid.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction_channels_channelList(CmsChannel channel);

		void onFragmentInteraction_channels_exit();

	}

}
