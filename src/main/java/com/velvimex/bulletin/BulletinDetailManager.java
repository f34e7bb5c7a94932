/*
 * Keeps one shared in-memory cache of bulletin details, ordered newest first by createTime. Every
 * method that adds or replaces entries holds the list's lock and re-sorts afterwards, so index 0
 * holds the latest entry and the last index the earliest. getLatestBulletinDetail and
 * getLowBulletinId rely on that order. Entries are de-duplicated by id and marked read by type,
 * and readers get copies made with copyTo rather than the cached objects.
 */
package com.velvimex.bulletin;

import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulletinDetailManager
{
    private static final String       TAG                   = "BulletinDetailManager";

    private static BulletinDetailManager mBulletinDetailManager = null;

    /**
     * This is a Collections.synchronizedList wrapper: a single call locks the list by itself,
     * while loops and multi-step changes hold synchronized(mBulletinDetailList), as iteration over
     * such a list requires.
     */
    private List<BulletinDetail>      mBulletinDetailList   = null;

    private BulletinDetailManager()
    {
        mBulletinDetailList = Collections.synchronizedList(new ArrayList<BulletinDetail>());
    }

    /**
     * The class-level lock means concurrent first calls still create only one instance.
     */
    public static synchronized BulletinDetailManager getInstance()
    {
        if(mBulletinDetailManager == null)
        {
            mBulletinDetailManager = new BulletinDetailManager();
        }

        return mBulletinDetailManager;
    }

    /**
     * A null or empty argument leaves the cache unchanged and returns false, so this method cannot
     * empty the cache; clearBulletinDetailList does that.
     */
    public boolean setBulletinDetailList(List<BulletinDetail> bulletinDetailList)
    {
        boolean ret = false;
        if(bulletinDetailList != null && !bulletinDetailList.isEmpty())
        {
            synchronized(mBulletinDetailList)
            {
                mBulletinDetailList.clear();

                // The caller's objects are stored themselves here, unlike the add methods, which
                // store copies.
                for(BulletinDetail bullentinDetail : bulletinDetailList)
                {
                    mBulletinDetailList.add(bullentinDetail);
                }

                desSortDetailByCreateTime(mBulletinDetailList);
                ret = true;
            }
        }

        return ret;
    }


    /**
     * Fills a fresh BulletinDetail per entry with copyTo while holding the lock, so the result
     * keeps newest-first order; an empty cache gives an empty list, not null.
     */
    public List<BulletinDetail> getBulletinDetailList()
    {
        ArrayList<BulletinDetail> bulletinDetailList = null;

        if(mBulletinDetailList != null)
        {
            bulletinDetailList = new ArrayList<BulletinDetail>();

            synchronized(mBulletinDetailList)
            {
                for(BulletinDetail bltnDetail : mBulletinDetailList)
                {
                    BulletinDetail bulletinDetail = new BulletinDetail();
                    bltnDetail.copyTo(bulletinDetail);
                    bulletinDetailList.add(bulletinDetail);
                }
            }
        }

        return bulletinDetailList;
    }

    // 给本地缓存添加公告
    public boolean addBulletinDetail(BulletinDetail bulletinDetail)
    {
        // Only a null argument gives false. A duplicate id is skipped, but the method still
        // re-sorts and returns true.
        boolean ret = false;

        if(bulletinDetail == null)
        {
            CLog.e(TAG, "addBulletinDetail bulletinDetail == null");
            return ret;
        }

        synchronized(mBulletinDetailList)
        {
            boolean exsit = false;
            for(BulletinDetail bltnDetail : mBulletinDetailList)
            {
                if(bltnDetail.id.equals(bulletinDetail.id))
                {
                    exsit = true;
                    break;
                }
            }

            if(!exsit)
            {
                BulletinDetail temBulletinDetail = new BulletinDetail();
                bulletinDetail.copyTo(temBulletinDetail);
                mBulletinDetailList.add(temBulletinDetail);
            }

            desSortDetailByCreateTime(mBulletinDetailList);

            ret = true;
        }

        return ret;
    }

    // 给本地缓存添加公告
    public boolean addBulletinDetailList(List<BulletinDetail> bulletinDetailList)
    {
        // De-duplicates against cached ids and against ids already accepted from this batch, so
        // the first of several same-id entries wins. Example: cache {a}, batch [b, a, b] stores
        // one copy of b.
        boolean ret = false;

        if(bulletinDetailList == null || bulletinDetailList.isEmpty())
        {
            CLog.e(TAG, "addBulletinDetailList bulletinDetailList == null");
            return ret;
        }

        synchronized(mBulletinDetailList)
        {
            List<BulletinDetail> debltList = new ArrayList<BulletinDetail>();
            // 遍历所有需要添加的对象
            for(BulletinDetail bulletinDetail : bulletinDetailList)
            {
                // 检查是否已经存在于BulletinDetailMananger
                boolean exsit = false;
                for(BulletinDetail bltnDetail : mBulletinDetailList)
                {
                    if(bltnDetail.id.equals(bulletinDetail.id))
                    {
                        exsit = true;
                        break;
                    }
                }

                if(!exsit)
                {// 不存在，检查是否已经存在于临时公告列表中
                    boolean isExist = false;
                    for(BulletinDetail blt : debltList)
                    {
                        if(blt.id.equals(bulletinDetail.id))
                        {
                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist)
                    {// 如果没有，则添加到临时公告列表中
                        BulletinDetail temBulletinDetail = new BulletinDetail();
                        bulletinDetail.copyTo(temBulletinDetail);
                        debltList.add(temBulletinDetail);
                    }
                }
            }

            // Appending only after the scan means the cache check never sees this batch's entries;
            // debltList is what catches repeats inside the argument.
            for(BulletinDetail detailBlt : debltList)
            {
                mBulletinDetailList.add(detailBlt);
            }

            desSortDetailByCreateTime(mBulletinDetailList);

            ret = true;
        }

        return ret;
    }

    // 将同类型的公告设置为已读
    public boolean checkedByType(String type)
    {
        // Returns true even when no entry matched; false only for a null or empty type.
        boolean ret = false;
        if(type == null || type.length() == 0)
        {
            return ret;
        }

        synchronized(mBulletinDetailList)
        {
            for(BulletinDetail bulletinDetail : mBulletinDetailList)
            {
                if(bulletinDetail.type.equals(type))
                {
                    bulletinDetail.isChecked = true;
                }
            }
            ret = true;
        }

        return ret;
    }

    // 返回列表中最后一条（创建时间最早）公告的ID
    public String getLowBulletinId()
    {
        String bulletinId = "";

        synchronized(mBulletinDetailList)
        {
            if(mBulletinDetailList.isEmpty())
            {
                return bulletinId;
            }

            bulletinId = mBulletinDetailList.get(mBulletinDetailList.size() - 1).id;
        }

        return bulletinId;
    }

    // 查找创建时间最晚的公告
    public BulletinDetail getLatestBulletinDetail()
    {
        // Index 0 is the newest because every add and replace re-sorts descending. Returns a copy,
        // or null when the cache is empty.
        BulletinDetail bulletinDetail = null;

        synchronized(mBulletinDetailList)
        {
            if(!mBulletinDetailList.isEmpty())
            {
                bulletinDetail = new BulletinDetail();
                mBulletinDetailList.get(0).copyTo(bulletinDetail);
            }
        }

        return bulletinDetail;
    }

    // 清空列表
    public void clearBulletinDetailList()
    {
        // There is no explicit block: clear on the synchronized list takes the list's lock itself.
        if(mBulletinDetailList != null)
        {
            mBulletinDetailList.clear();
        }
    }


    public boolean desSortDetailByCreateTime(List<BulletinDetail> bulletinDetailList)
    {
        // Exchange sort, newest first. Each i is compared with every later j and exchanged when j
        // has the larger createTime. Example [3, 7, 5]: i=0 gives [7, 3, 5], i=1 gives [7, 5, 3].
        // It takes no lock; the mutators call it while already holding the list lock.
        boolean ret = false;
        if(bulletinDetailList == null || bulletinDetailList.isEmpty())
        {
            return ret;
        }

        BulletinDetail temp;
        int size = bulletinDetailList.size();
        for( int i = 0;  i < size; i++ )
        {
            for( int j =  i + 1; j < size; j++ )
            {
                // Entries are exchanged by copying fields through temp with copyTo, not by moving
                // references, so each object stays at its index while its contents change.
                temp = new BulletinDetail();
                if( bulletinDetailList.get(i).createTime < bulletinDetailList.get(j).createTime )
                {
                    bulletinDetailList.get(j).copyTo(temp);
                    bulletinDetailList.get(i).copyTo(bulletinDetailList.get(j));
                    temp.copyTo(bulletinDetailList.get(i));
                }
            }
        }
        ret = true;

        return ret;
    }

    /**
     * Takes a Bulletin but matches only by id against the cached details; null gives false.
     */
    public boolean contain(Bulletin bulletin)
    {
        boolean ret = false;

        if(bulletin == null)
        {
            return ret;
        }

        synchronized(mBulletinDetailList)
        {
            for(BulletinDetail bltn : mBulletinDetailList)
            {
                if(bulletin.id.equals(bltn.id))
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public boolean isEmpty()
    {
        return mBulletinDetailList.isEmpty();
    }
}
