/*
 * Stores search history as HotBean rows and reads it back. The constructor takes the Dao from the
 * shared DataHelper and puts it in a static field, and the static insert, clear and read methods
 * all use that field, so an instance must be constructed before any of them is called. Inserting a
 * name that already exists deletes its row and creates it again. Reading walks all rows backward
 * and keeps at most 20.
 */
package com.dorrafen.iyijigou.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.utils.L;
import com.dorrafen.iyijigou.bean.HotBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HotClearDAO {



	private Context context = null;
	/**
	 * Static, so each new instance replaces the Dao that every static method uses.
	 */
	public static Dao<HotBean, Integer> dao = null;
	DataHelper helper = null;

	public HotClearDAO(Context c) {
		this.context = c;
		helper = DataHelper.getHelper(c);
		try {
			dao = helper.getDao(HotBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<HotBean, Integer> getDao() {
		return dao;
	}



	public static void insertData(String string) {

		try {
			List<HotBean> ln = dao.queryBuilder().where().eq("name", string)
					.query();
			if (ln.size() == 0) {
				HotBean lp = new HotBean();
				lp.setName(string);
				dao.create(lp);
			} else {
				HotBean lp = ln.get(0);
				dao.delete(lp);// 清掉原有数据后重新插入
				dao.create(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空数据库
	 */
	public static void CleanHotDataDb() {
		try {
			dao.delete(dao.queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static ArrayList<HotBean> getDateHistory() {
		ArrayList<HotBean> lpList = new ArrayList<HotBean>();
		try {
			List<HotBean> lplist2D = dao.queryForAll();
			ArrayList<HotBean> hellos = (ArrayList<HotBean>) lplist2D;
			hellos.size();
			if (hellos != null && hellos.size() > 0) {
				// Example: 25 rows are read from index 24 down to 5, which gives exactly 20 items.
				for (int i = hellos.size() - 1; i >= 0; i--) {//倒叙输出
					HotBean goods = hellos.get(i);

					lpList.add(goods);
					if(lpList.size()>=20) break;
				}
			}
		} catch (Exception e) {
			L.i("info", "====" + e);
		}
		return lpList;
	}

	/**
	 * 释放资源
	 */

	public void closeDb() {
		helper.close();// 释放资源
	}

	@Override
	protected void finalize() throws Throwable {
		OpenHelperManager.release();
		super.finalize();
	}


}
