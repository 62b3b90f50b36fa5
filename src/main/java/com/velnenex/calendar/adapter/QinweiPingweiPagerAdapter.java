/*
 * Two-page fragment pager: page 0 is a QinweiFragment and page 1 a PingweiFragment. Each is given
 * the adapter's calendar time through TimestampListener.onTimeChanged before it is returned.
 * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold that
 * page's fragment.
 */
package com.velnenex.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velnenex.calendar.api.TimestampListener;
import com.velnenex.calendar.fragment.CalendarBaseFragment;
import com.velnenex.calendar.fragment.PingweiFragment;
import com.velnenex.calendar.fragment.QinweiFragment;

public class QinweiPingweiPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Set once in the constructor. Every fragment created later receives this same value.
	 */
	private long calendarTime;

	/**
	 * 构造函数
	 * @param fm
	 * @param calendarTime
	 */
	public QinweiPingweiPagerAdapter(FragmentManager fm, long calendarTime) {
		super(fm);
		this.calendarTime = calendarTime;
	}

	@Override
	public Fragment getItem(int index) {
		CalendarBaseFragment fragment;
		// Any other index falls back to page 0's fragment, though getCount limits indexes to 0 and
		// 1.
		switch (index) {
		case 0:
			fragment = QinweiFragment.newInstance();
			((TimestampListener)fragment).onTimeChanged(calendarTime);
			return fragment;
		case 1:
			fragment = PingweiFragment.newInstance();
			((TimestampListener)fragment).onTimeChanged(calendarTime);
			return fragment;
		default:
			fragment = QinweiFragment.newInstance();
			((TimestampListener)fragment).onTimeChanged(calendarTime);
			return fragment;
		}
	}

	@Override
	public int getCount() {
		// The count is fixed and must match the cases in getItem and getPageTitle.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return "亲喂";
			case 1:
				return "瓶喂";
			default:
				return "亲喂";
		}
	}

}
