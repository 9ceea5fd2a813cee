/*
 * Stores recently visited cities in a local xUtils database, latelycity.db, and reads, counts and
 * deletes City rows in it. The constructor builds the DaoConfig and opens the database into static
 * fields. getIntance hands out one shared CityDB built from the context last passed to the
 * constructor, so a constructor call must come first for that context to be set.
 */
package com.cynolia.cityselecter;

import android.content.Context;
import android.util.Log;

import com.cynolia.entity.City;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**最近访问城市的本地数据库操作类*/
public class CityDB {
    private DbManager.DaoConfig daoConfig;
    private static DbManager db;
    private static CityDB cityDB;
    private static Context context;
    //构造方法。通过调用构造方法，创建本地数据库latelycity
    public CityDB(Context context) {
        CityDB.context=context;
        // daoConfig is an instance field, so it is null on every new CityDB and a fresh version-1
        // config is built each time.
        if(daoConfig == null){
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("latelycity.db")
                    .setDbVersion(1)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    });
        }
        // db is static, so each construction replaces the handle used by every CityDB instance.
        db = x.getDb(daoConfig);
    }

    // 返回cityDB对象才能够调用其中的方法
    public synchronized static CityDB getIntance(){
        if (cityDB==null){
            cityDB=new CityDB(context);
        }
        return cityDB;
    }
    public void save(Object bean)throws DbException{
        db.save(bean);
        Log.e("------------------","save succeed!保存数据成功");
    }
//查询数据库。。。数据库latelycity中表city中所有元素
    public List<City> getquery() throws DbException{
        // A null result from findAll is passed through to the caller as null.
        List<City> rclist = db.findAll(City.class);
        if(rclist==null){
            return null;
        }else{
            return rclist;
        }
    }

    // 返回表中记录数，查询失败时为0
    public int getcont() {
        int count=0;
        try {
            List<City> find= db.findAll(City.class);
            // A null list or any query exception lands in the catch, leaving count at 0.
            count=find.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }


    public void deletedata(int cityid){
        try {
            // A failed delete is only printed, and the caller gets no signal.
            db.deleteById(City.class,cityid);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
