/*
 * Stores the upload queue as UnUploadPicModel rows in the SQLite database "qiniu-upload-image.db"
 * through one BaseDAO. Each write method swallows exceptions and returns false on failure. A null
 * DAO or null input counts as success, with nothing written.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

import com.oblatia.framework.common.DatabaseHolder;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;

import java.util.List;

/**
 * 图集上传存储管理器
 * 
 * 
 */

public class UploadDbManager {

	private BaseDAO dao;

	private Context context;

	private static final String DB_TAG = "ImageUploaderDBManager";

	public UploadDbManager(Context context) {
		this.context = context;
		DatabaseHolder sq = new DatabaseHolder(context,
				"qiniu-upload-image.db", 1);
		this.dao = sq.createDao();
	}

	/**
	 * Inserts new rows and updates existing ones, so saving a model read from the table does not
	 * duplicate it.
	 */
	public boolean saveAll(List<UnUploadPicModel> models) {
		try {
			if (dao != null && models != null) {
				dao.insertOrUpdateAll(models);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean save(UnUploadPicModel model) {
		try {
			if (dao != null && model != null) {
				dao.insertOrUpdate(model);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Writes only the named columns of the model's row.
	 */
	public boolean updateFields(UnUploadPicModel model, String... fields) {
		try {
			if (dao != null && model != null) {
				dao.update(model, fields);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null only when the DAO is null.
	 */
	public List<UnUploadPicModel> getAll() {
		if (dao != null) {
			return dao.queryAll(UnUploadPicModel.class);
		}
		return null;
	}

	/**
	 * Returns rows whose status is 0; rows marked 1 by a running drain are left out.
	 */
	public List<UnUploadPicModel> getPending() {
		if (dao != null) {
			return dao
					.query(UnUploadPicModel.class, Selector.from(UnUploadPicModel.class).where(
							"status", "=", "0"));
		}
		return null;
	}

	public boolean clearAll() {
		try {
			if (dao != null) {
				dao.deleteAll(UnUploadPicModel.class);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public boolean deleteItem(UnUploadPicModel model) {
		try {
			if (dao != null) {
				dao.delete(model);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Adds rows without updating, so it is used after clearAll to rewrite the table.
	 */
	public boolean insertAll(List<UnUploadPicModel> models) {
		try {
			if (dao != null) {
				dao.insertAll(models);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

}
