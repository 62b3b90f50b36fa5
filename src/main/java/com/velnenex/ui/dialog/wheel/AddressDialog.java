/*
 * Three-column wheel picker for province, city and district, filled from region lists supplied by
 * AddressController. initDatas reads three starting ids and loads the levels in order, so each
 * child list follows the parent chosen just before it; initUI then binds the wheels. Turning a
 * wheel updates the current id and name at once. When the scroll ends, the lower levels reload
 * from their first entry, the lower wheels are rebound and onAddressChanged is called. The current
 * ids are static fields, and onResult reports them with true for the right button and false for
 * the left button or a cancel.
 */
package com.velnenex.ui.dialog.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.ui.model.RegionModel;
import com.oblatia.framework.ui.widgets.wheel.WheelDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.R;
import com.velnenex.account.controller.AddressController;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressDialog extends WheelDialog {


	//信息
	private String[] shengNames;// 省名字集合
	private String[] shiNames;// 市名字集合
	private String[] quNames;// 区名字集合
	
	private String[] shengLabels;//省截字缩写集合
	private String[] shiLabels;//市截字缩写集合
	private String[] quLabels;//区截字缩写集合
	private int[] shengIds;// 省id集合
	private int[] shiIds;// 市id集合
	private int[] quIds;// 区id集合
	//索引
	private static int shengId = 0;// 默认省id
	private static int shiId = 0;// 默认市id
	private static int quId = 0;// 默认区id
	
	private String shengName;// 省名
	private String shiName;// 市名
	private String quName;// 区名
	
	/**
	 * Positions into the arrays above; they persist between loads, so a lookup that finds no
	 * matching id keeps the previous position, which is 0 on a new dialog.
	 */
	private int shengIndex;// 第一项选中索引
	private int shiIndex;// 第二项选中索引
	private int quIndex;// 第三项选中索引
	private String tag = "AddressDialog";
	// Wheels that already carry their listeners; the setup methods run again on every reload.
	private WheelView listenedShi;
	private WheelView listenedQu;
	

	public AddressDialog(Activity activity, int sheng, int shi, int qu) {
		// Ids are boxed because initDatas casts each param back to Integer.
		super(activity, Integer.valueOf(sheng), Integer.valueOf(shi), Integer.valueOf(qu));
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_address;
	}
	
	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void initUI(Object... params) {
		findViewById(R.id.linearLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left button reports the current selection with false and then closes; dismiss
				// does not trigger the cancel listener, so onResult runs only once.
				onResult(false, shengId, shiId, quId, shengName, shiName, quName);
				close();
			}
		});

		findViewById(R.id.linearRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger2.debug(tag, "返回结果:" + shengName + "->" + shiName + "->" + quName + "\n" + shengId + "->" + shiId + "->" + quId);
				// Right button reports the same fields with true.
				onResult(true, shengId, shiId, quId, shengName, shiName, quName);
				close();
			}
		});
		//初始化
		WheelView wheelSheng = (WheelView) findViewById(R.id.wheelSheng); // 省
		WheelView wheelShi = (WheelView) findViewById(R.id.wheelShi); // 市
		WheelView wheelQu = (WheelView) findViewById(R.id.wheelQu); // 区
		wheelSheng.setCyclic(false);
		wheelShi.setCyclic(false);
		wheelQu.setCyclic(false);
		wheelSheng.setTextSize(22);
		wheelSheng.setVisibleItems(4);
		wheelShi.setTextSize(22);
		wheelShi.setVisibleItems(4);
		wheelQu.setTextSize(22);
		wheelQu.setVisibleItems(4);
		
		// initDatas must already have filled the arrays. These first calls attach the city and
		// district listeners; later calls from the province scroll handler only refresh items and
		// positions.
		setupProvinceWheel(wheelSheng, wheelShi, wheelQu);
		setupCityWheel(wheelShi, wheelQu);
		setupDistrictWheel(wheelQu);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back press or an outside touch also reports the selection with false.
				onResult(false, shengId, shiId, quId, shengName, shiName, quName);
			}
		});
	}
	
	private void close() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initDatas(Object... params) {
		shengId = (Integer) params[0];
		shiId = (Integer) params[1];
		quId = (Integer) params[2];
		Logger2.debug(tag, "设置:" + shengId + "->" + shiId + "->" + quId);
		loadAreas();
	}

	/**
	 * 加载地址信息
	 */
	private void loadAreas() {
		// The database is opened before any query. Each load then uses the id the previous one
		// settled on, so a starting city that is not under the chosen province falls back to the
		// entry at the current index.
		AddressController.getInstance().openAddressDatabase(mContext);
		loadProvinces(true);
		loadCities(true, shengId);
		loadDistricts(true, shiId);
	}

	/**
	 * 初始化省和索引
	 */
	private void loadProvinces(boolean initSetting) {
		List<RegionModel> provinceList = AddressController.getInstance().getProvinces();
		// With no provinces, a single blank entry with id -1 is used, so the wheel and the indexed
		// reads below still have one element.
		if (provinceList == null || provinceList.size() == 0) {
			shengNames = new String[1];
			shengIds = new int[1];
			shengLabels = new String[1];
			shengNames[0] = "";
			shengIds[0] = -1;
			shengLabels[0] = "";
			shengId = -1;
			shengName = "";
			return;
		}
		Logger2.debug(tag, "获取省列表为：" + provinceList.size());
		shengNames = new String[provinceList.size()];
		shengIds = new int[provinceList.size()];
		shengLabels = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			shengNames[i] = provinceList.get(i).name;
			shengIds[i] = provinceList.get(i).code;
			// Labels longer than 7 characters keep only the first 6: an 8-character name shows 6
			// characters, while a 7-character name shows in full.
			if(provinceList.get(i).name.length()>7){
				shengLabels[i] = provinceList.get(i).name.substring(0,6);
			}else{
				shengLabels[i] = provinceList.get(i).name;
			}
		}
		// With initSetting true the starting id is restored; with false, the mode used after a
		// parent scroll, the first entry is picked.
		if(initSetting){
			// 选中与当前省id相同的项
			for (int i = 0; i < shengIds.length; i++) {
				if (shengIds[i] == shengId) {
					this.shengIndex = i;
					break;
				}
			}
		}else{
			this.shengIndex = 0;
		}
		// The id is read back through the index so that it names an entry in the list even when
		// the starting id was not found.
		shengId = shengIds[shengIndex];
		shengName = shengNames[shengIndex];
		Logger2.debug(tag, "初始化shengId：" + shengId + "-->位置为：" + shengIndex);
	}

	/**
	 * 初始化市和索引
	 */
	private void loadCities(boolean initSetting, int id) {
		List<RegionModel> shiList = AddressController.getInstance().getChildRegions(id);
		if (shiList == null || shiList.size() == 0) {
			shiNames = new String[1];
			shiNames[0] = "";
			shiIds = new int[1];
			shiIds[0] = -1;
			shiLabels = new String[1];
			shiLabels[0] = "";
			shiId = -1;
			shiName = "";
			return;
		}
		Logger2.debug(tag, "获取市列表为：" + shiList.size());
		List<RegionModel> newShiList = new ArrayList<RegionModel>();
		// 只有两项时，去掉名称为空的项
		if(shiList.size()==2){
			for (RegionModel shiModel : shiList) {
				if (shiModel != null && "".equals(shiModel.name)) {
					continue;
				}
				newShiList.add(shiModel);
			}
		}else{
			newShiList.addAll(shiList);
		}
		shiNames = new String[newShiList.size()];
		shiIds = new int[newShiList.size()];
		shiLabels = new String[newShiList.size()];
		for (int i = 0; i < newShiList.size(); i++) {
			shiNames[i] = newShiList.get(i).name;
			shiIds[i] = newShiList.get(i).code;
			if(newShiList.get(i).name.length()>7){
				shiLabels[i] = newShiList.get(i).name.substring(0,6);
			}else{
				shiLabels[i] = newShiList.get(i).name;
			}
		}
		if(initSetting){
			// 选中与当前市id相同的项
			for (int i = 0; i < shiIds.length; i++) {
				if (shiIds[i] == shiId) {
					this.shiIndex = i;
					break;
				}
			}
		}else{
			this.shiIndex = 0;
		}
		shiId = shiIds[shiIndex];
		shiName = shiNames[shiIndex];
		Logger2.debug(tag, "初始化shiId：" + shiId + "-->位置为：" + shiIndex);
	}

	/**
	 * 初始化区和索引
	 */
	private void loadDistricts(boolean initSetting, int id) {
		// Uses the same placeholder and label rules as the city list, but without the blank-name
		// filter.
		List<RegionModel> quList = AddressController.getInstance().getChildRegionList(id);
		if (quList == null || quList.size() == 0) {
			quNames = new String[1];
			quLabels = new String[1];
			quIds = new int[1];
			quNames[0] = "";
			quIds[0] = -1;
			quLabels[0] = "";
			quId = -1;
			quName = "";
			return;
		}
		Logger2.debug(tag, "获取区列表为：" + quList.size());
		quNames = new String[quList.size()];
		quLabels = new String[quList.size()];
		quIds = new int[quList.size()];
		for (int i = 0; i < quList.size(); i++) {
			quNames[i] = quList.get(i).name;
			if(quList.get(i).name.length()>7){
				quLabels[i] = quList.get(i).name.substring(0, 6);
			}else{
				quLabels[i] = quList.get(i).name;
			}
			quIds[i] = quList.get(i).code;
		}
		if(initSetting){
			// 选中与当前区id相同的项
			for (int i = 0; i < quIds.length; i++) {
				if (quIds[i] == quId) {
					this.quIndex = i;
					break;
				}
			}
		}else{
			this.quIndex = 0;
		}
		quId = quIds[quIndex];
		quName = quNames[quIndex];
		Logger2.debug(tag, "初始化quId：" + quId + "-->位置为：" + quIndex);
	}


	private void setupProvinceWheel(final WheelView wheelSheng, final WheelView wheelShi, final WheelView wheelQu) {
		try {
			Logger2.debug(tag, "设置省适配器：" + shengNames.length+"-->");
			// The wheels show labels, while the name and id arrays hold full values at the same
			// indices.
			wheelSheng.setItems(shengLabels); // 设置为截字缩写后的数据
			wheelSheng.setCurrentItem(shengIndex); // 设置初始位置
			// Changing events fire during the scroll and only update the id and name; the heavier
			// reload waits for onScrollingFinished.
			wheelSheng.addChangingListener(new WheelView.OnChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					try {
						Logger2.debug(tag, "resetWheelSheng addChangingListener-->");
						shengId = shengIds[newValue];
						shengName = shengNames[newValue];
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			wheelSheng.addScrollingListener(new WheelView.OnScrollingListener() {
				
				@Override
				public void onScrollingStarted(WheelView wheel) {
					Logger2.debug(tag, "resetWheelSheng onScrollingStarted-->");
				}
				
				@Override
				public void onScrollingFinished(WheelView wheel) {
					try {
						Logger2.debug(tag, "resetWheelSheng onScrollingFinished-->");
						// A new province restarts cities at index 0 and loads districts for the
						// first city's id, then both lower wheels receive the new arrays.
						loadCities(false, shengId);
						if(shiIds.length>0){
							loadDistricts(false, shiIds[0]);
						}else{
							loadDistricts(false, -1);
						}
						setupCityWheel(wheelShi, wheelQu);
						setupDistrictWheel(wheelQu);
						onAddressChanged(shengName, shiName, quName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupCityWheel(final WheelView wheelShi, final WheelView wheelQu) {
		try {
			Logger2.debug(tag, "设置市适配器：" + shiNames.length);
			wheelShi.setItems(shiLabels); // 设置为截字缩写后的数据
			wheelShi.setCurrentItem(shiIndex);
			// A two-entry list of "市" and an empty name disables the city wheel; any other list
			// re-enables it, because the same wheel is reused across provinces.
			if(shiNames!=null&&shiNames.length==2&&"市".equals(shiNames[0])&&"".equals(shiNames[1])){
				wheelShi.setEnabled(false);
			}else{
				wheelShi.setEnabled(true);
			}
			// This runs again after each province scroll, but only the first call for a given
			// wheel adds listeners; otherwise every reload would stack another pair and run the
			// district reload several times.
			if (listenedShi == wheelShi) {
				return;
			}
			listenedShi = wheelShi;
			wheelShi.addChangingListener(new WheelView.OnChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					try {
						Logger2.debug(tag, "resetWheelShi addChangingListener-->");
						shiId = shiIds[newValue];
						shiName = shiNames[newValue];
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			wheelShi.addScrollingListener(new WheelView.OnScrollingListener() {
				
				@Override
				public void onScrollingStarted(WheelView wheel) {

				}
				
				@Override
				public void onScrollingFinished(WheelView wheel) {
					try {
						// Reloads districts from index 0 under the city that the changing listener
						// just recorded.
						loadDistricts(false, shiId);
						setupDistrictWheel(wheelQu);
						onAddressChanged(shengName, shiName, quName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupDistrictWheel(WheelView wheelQu) {
		try {
			Logger2.debug(tag, "设置区适配器：" + quNames.length);
			wheelQu.setItems(quLabels); // 设置为截字缩写后的数据
			wheelQu.setCurrentItem(quIndex);
			// Same once-only listener guard as the city wheel.
			if (listenedQu == wheelQu) {
				return;
			}
			listenedQu = wheelQu;
			wheelQu.addChangingListener(new WheelView.OnChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					Logger2.debug(tag, "resetWheelQu addChangingListener-->");
					quId = quIds[newValue];
					quName = quNames[newValue];
				}
			});
			wheelQu.addScrollingListener(new WheelView.OnScrollingListener() {
				
				@Override
				public void onScrollingStarted(WheelView wheel) {
					
				}
				
				@Override
				public void onScrollingFinished(WheelView wheel) {
					// A district scroll changes nothing below it, so it only reports the new
					// address.
					onAddressChanged(shengName, shiName, quName);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * isOper is true only for the right button; ids may be -1 and names empty where a level had no
	 * data.
	 */
	public abstract void onResult(boolean isOper,int shengId, int shiId, int quId , String shengName,String shiName,String quName);
	
	/**
	 * Called after each finished scroll with the names now selected on all three levels.
	 */
	public abstract void onAddressChanged(String shengName,String shiName,String quName);


}
