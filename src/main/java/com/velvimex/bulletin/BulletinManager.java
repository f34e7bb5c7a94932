/*
 * Caches bulletins in one shared list kept newest first by createTime, and counts notifications
 * per type string (SM, PM, AM). Mutators lock the list, change it, then call desSortByCreateTime.
 * getBulletinList builds a summary: the newest SM entry, the newest PM entry, then all AM entries.
 * Its keyed overload searches titles and type descriptions instead. BulletinDetail objects are
 * added to this list directly, so BulletinDetail must be a subtype of Bulletin.
 */
package com.velvimex.bulletin;

import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//公告中心总的管理者，缓存所有公告
public class BulletinManager
{

    private static final String      TAG             = "BullentinManager";

    private static BulletinManager    mBulletinManager = null;

    /**
     * This is a synchronized wrapper: single calls lock themselves, while every loop and
     * multi-step change here holds synchronized(mBulletinList), as iterating such a list requires.
     */
    private List<Bulletin>           mBulletinList   = null;

    /**
     * These are per-type counters, raised by getNotifyCount and reset by clearNotifyCount. They
     * are plain ints with no lock of their own.
     */
    private int                       mSMNotifyCount  = 0;
    private int                       mPMNotifyCount  = 0;
    private int                       mAMNotifyCount  = 0;

    private BulletinManager()
    {
        mBulletinList = Collections.synchronizedList(new ArrayList<Bulletin>());
    }

    /**
     * The class-level lock means concurrent first calls create only one instance.
     */
    public static synchronized BulletinManager getInstance()
    {
        if(mBulletinManager == null)
        {
            mBulletinManager = new BulletinManager();
        }

        return mBulletinManager;
    }

    /**
     * Because the list is sorted newest first, the first SM and the first PM found are the newest
     * of their type, and all AM entries follow in newest-first order. Example: [AM t9, SM t8, PM
     * t7, SM t6, AM t5] yields copies [SM t8, PM t7, AM t9, AM t5]. An empty cache returns null,
     * not an empty list.
     */
    public List<Bulletin> getBulletinList()
    { // 返回公告列表
        ArrayList<Bulletin> bulletinList = null;

        // This unlocked check is repeated under the lock, since another thread may clear the list
        // in between.
        if(mBulletinList.isEmpty())
        {
            return bulletinList;
        }

        bulletinList = new ArrayList<Bulletin>();
        synchronized(mBulletinList)
        {
            if(mBulletinList.isEmpty())
            {
                return null;
            }

            //SM
            for(Bulletin bltn : mBulletinList)
            {
                if(!bltn.type.equals( "SM"))
                {
                    continue;
                }

                Bulletin tempBltn = new Bulletin();
                bltn.copyTo(tempBltn);
                CLog.d(TAG, "getBulletinList SM bullentin, Id:" + bltn.id
                        + " typeDescribe:" + bltn.typeDescribe
                        + " title:" + bltn.title
                        + " isChecked:" + bltn.isChecked
                        + " createTime:" + bltn.createTime);
                bulletinList.add(tempBltn);
                break;
            }

            //PM
            for(Bulletin bltn : mBulletinList)
            {
                if(bltn.type.equals( "PM"))
                {
                    Bulletin tempBltn = new Bulletin();
                    bltn.copyTo(tempBltn);
                    CLog.d(TAG, "getBulletinList PM bullentin, Id:" + bltn.id
                            + " typeDescribe:" + bltn.typeDescribe
                            + " title:" + bltn.title
                            + " isChecked:" + bltn.isChecked
                            + " createTime:" + bltn.createTime);
                    bulletinList.add(tempBltn);
                    break;
                }
            }

            for(Bulletin bltn : mBulletinList)
            {
                // type is "AM"
                if(bltn.type.equals( "AM"))
                {
                    Bulletin tempBltn = new Bulletin();
                    bltn.copyTo(tempBltn);
                    CLog.d(TAG, "getBulletinList AM bullentin, Id:" + bltn.id
                            + " typeDescribe:" + bltn.typeDescribe
                            + " title:" + bltn.title
                            + " isChecked:" + bltn.isChecked
                            + " createTime:" + bltn.createTime);
                    bulletinList.add(tempBltn);
                }
            }
        }

        return bulletinList;
    }

    /**
     * A null or empty key falls back to the summary above. Otherwise an entry is returned when its
     * typeDescribe, or else its title, contains the key. Results are the cached objects
     * themselves, not copies, so changes made through them reach the cache. An empty cache gives
     * null; no match gives an empty list.
     */
    public List<Bulletin> getBulletinList(String key)
    {
        List<Bulletin> bulletinList = null;

        if(key == null || key.equals( ""))
        {
            bulletinList = getBulletinList();
            return bulletinList;
        }

        bulletinList = new ArrayList<Bulletin>();
        synchronized(mBulletinList)
        {
            if(mBulletinList.isEmpty())
            {
                return null;
            }

            for(Bulletin bltn : mBulletinList)
            {
                if(bltn.typeDescribe != null
                        && bltn.typeDescribe.contains(key))
                {
                    bulletinList.add(bltn);
                }
                else if(bltn.title != null && bltn.title.contains(key))
                {
                    bulletinList.add(bltn);
                }
                // This is logged for every scanned entry, matched or not.
                CLog.d(TAG, "getBulletinListBykey bullentin, Id:" + bltn.id
                        + " typeDescribe:" + bltn.typeDescribe
                        + " title:" + bltn.title + " isChecked:"
                        + bltn.isChecked + " createTime:" + bltn.createTime);
            }
        }

        return bulletinList;
    }


    /**
     * Replaces the whole list with the caller's objects themselves and sorts it. A null or empty
     * argument changes nothing, so clearBulletinList is the way to empty it.
     */
    public void setBulletinList(List<Bulletin> bullentinList)
    {
        if(bullentinList == null  || bullentinList.isEmpty())
        {
            return ;
        }

        synchronized(mBulletinList)
        {
            mBulletinList.clear();
            for(Bulletin bullentin : bullentinList)
            {
                mBulletinList.add(bullentin);
            }
            desSortByCreateTime(mBulletinList);
        }

    }

    /** 更新某一种类型对应的公告 */
    public boolean setBulletinList(List<BulletinDetail> bullentinDetailList,
            String type)
    {
        // Drops every entry of the given type, then adds a new Bulletin filled from each detail by
        // copyTo. The new entries are not checked against each other or against other types' ids,
        // so duplicates in the argument stay duplicated.
        boolean ret = false;

        if(bullentinDetailList == null  || bullentinDetailList.isEmpty())
        {
            CLog.e(TAG, "setBulletinList bullentinDetailList == null");
            return ret;
        }

        if(type == null|| type.equals( ""))
        {
            CLog.e(TAG, "setBulletinList type == null");
            return ret;
        }

        synchronized(mBulletinList)
        {
            // Iterator.remove is used because removing through the list inside a for-each would
            // make the iterator throw ConcurrentModificationException.
            Iterator<Bulletin> iterator = mBulletinList.iterator();
            while(iterator.hasNext())
            {
                Bulletin bulletin = iterator.next();
                if(type.equals(bulletin.type))
                {
                    iterator.remove();
                }
            }
            for(BulletinDetail bullentinDetail : bullentinDetailList)
            {
                Bulletin bullentin = new Bulletin();
                bullentinDetail.copyTo(bullentin);
                mBulletinList.add(bullentin);
            }

            desSortByCreateTime(mBulletinList);

            ret = true;
        }
        return ret;
    }

    public boolean addBulletin(Bulletin bulletin)
    {
        // Copies the argument before locking, adds the copy only if no entry has its id, and sorts
        // only when something was added. A duplicate still returns true; false means a null
        // argument.
        boolean ret = false;

        if(bulletin == null)
        {
            CLog.e(TAG, "insertBullentin bullentin == null");
            return ret;
        }

        Bulletin tmpBtn = new Bulletin();
        bulletin.copyTo(tmpBtn);
        synchronized(mBulletinList)
        {
            boolean exsit = false;
            for(Bulletin bltn : mBulletinList)
            {
                if(bltn.id.equals( tmpBtn.id))
                {
                    exsit = true;
                    break;
                }
            }
            if(!exsit)
            {
                mBulletinList.add(tmpBtn);
                desSortByCreateTime(mBulletinList);
            }
            ret = true;
        }

        return ret;
    }

    public boolean addBulletinList(List<Bulletin> bulletinList)
    {
        // De-duplicates against cached ids and within the batch, so the first same-id entry wins.
        // Example: cache {a}, batch [a, b, b] adds one b. The caller's objects are added
        // themselves, not copies.
        boolean ret = false;

        if(bulletinList == null)
        {
            CLog.e(TAG, "addBullentin bullentinList == null");
            return ret;
        }
        else if(bulletinList.isEmpty())
        {
            CLog.e(TAG, "addBullentin bullentinList is empty");
            return ret;
        }

        synchronized(mBulletinList)
        {
            List<Bulletin> bltList = new ArrayList<Bulletin>();
            for(Bulletin bulletin : bulletinList)
            {
                boolean isExist = false;
                for(Bulletin bltn : mBulletinList)
                {
                    if(bltn.id.equals(bulletin.id))
                    {
                        isExist = true;
                        break;
                    }
                }

                if(!isExist)
                {
                    boolean exist = false;
                    for(Bulletin blt : bltList)
                    {
                        if(blt.id.equals(bulletin.id))
                        {
                            exist = true;
                            break;
                        }
                    }
                    if(!exist)
                    {
                        CLog.d(TAG, "addBullentin bltList not contains id:"
                                + bulletin.id);
                        bltList.add(bulletin);
                    }
                }
            }

            for(Bulletin bulletin : bltList)
            {
                CLog.d(TAG, "addBulletinList bullentin, Id:" + bulletin.id
                        + " typeDescribe:" + bulletin.typeDescribe
                        + " title:" + bulletin.title + " isChecked:"
                        + bulletin.isChecked + " createTime:"
                        + bulletin.createTime);
                mBulletinList.add(bulletin);
            }

            desSortByCreateTime(mBulletinList);

            ret = true;
        }

        return ret;
    }

    public boolean addBulletinDetailList(List<BulletinDetail> bltnDetailList)
    {
        // Uses the same two-stage de-duplication as addBulletinList, and the detail objects go
        // into the Bulletin list uncopied. Returns false only for a null or empty argument.
        boolean ret = false;

        if(bltnDetailList == null)
        {
            CLog.e(TAG, "addBulletinList bltnDetailList == null");
            return ret;
        }
        else if(bltnDetailList.isEmpty())
        {
            CLog.e(TAG, "addBulletinDetailList bltnDetailList is empty");
            return ret;
        }

        synchronized(mBulletinList)
        {
            List<BulletinDetail> debltList = new ArrayList<BulletinDetail>();
            for(BulletinDetail bulletin : bltnDetailList)
            {
                boolean isExist = false;
                for(Bulletin bltn : mBulletinList)
                {
                    if(bltn.id.equals(bulletin.id))
                    {
                        isExist = true;
                        break;
                    }
                }

                if(!isExist)
                {
                    boolean exsit = false;
                    for(BulletinDetail blt : debltList)
                    {
                        if(blt.id.equals(bulletin.id))
                        {
                            exsit = true;
                            break;
                        }
                    }
                    if(!exsit)
                    {
                        CLog.d(TAG, "addBulletinDetailList debltList not contains id:"
                                       + bulletin.id);
                        debltList.add(bulletin);
                    }
                }
            }

            // Appending happens only after the scan, so the check against debltList is what stops
            // a repeated id within the argument.
            for(BulletinDetail deblt : debltList)
            {
                CLog.d(TAG, "addBulletinDetailList bullentin, Id:" + deblt.id
                        + " typeDescribe:" + deblt.typeDescribe
                        + " title:" + deblt.title + " isChecked:"
                        + deblt.isChecked + " createTime:"
                        + deblt.createTime);
                mBulletinList.add(deblt);
            }

            desSortByCreateTime(mBulletinList);

            ret = true;
        }

        return ret;
    }

    public String getLowBulletinId()
    {
        // Walks back from the end, where the oldest entries sit, to find the oldest AM entry,
        // matching the type without case. Example: [AM a, SM b, AM c] gives c. Returns an empty
        // string when the list is empty or holds no AM entry.
        String bulletinId = "";

        synchronized(mBulletinList)
        {
            if(mBulletinList.isEmpty())
            {
                return bulletinId;
            }

            int size = mBulletinList.size();
            for(int i = size - 1; i >= 0; i--)
            {
                Bulletin bulletin = mBulletinList.get(i);
                if(bulletin != null && bulletin.type.equalsIgnoreCase( "AM"))
                {
                    bulletinId = bulletin.id;
                    break;
                }
            }
        }

        return bulletinId;
    }

    public boolean deleteBulletinByID(String bulletinId)
    {
        // Removes only the first entry whose id matches ignoring case, and returns true whether or
        // not one was found.
        boolean ret = false;
        if(bulletinId == null || bulletinId.equals( ""))
        {
            CLog.e(TAG, "insertBullentin bullentinId == null");
            return ret;
        }

        synchronized(mBulletinList)
        {
            int count = mBulletinList.size();
            for(int i = 0; i < count; i++)
            {
                Bulletin bullentin = mBulletinList.get(i);
                if(bullentin.id.equalsIgnoreCase(bulletinId))
                {
                    // The break is required: count was read before the removal, so continuing
                    // would index past the shortened list.
                    mBulletinList.remove(bullentin);
                    break;
                }
            }

            ret = true;
        }

        return ret;
    }

    public boolean deleteBulletinByType(String type)
    {
        // Removes all entries of the type, ignoring case. Each removal restarts the scan, because
        // removing during a for-each makes the next step throw ConcurrentModificationException.
        // Each removed entry therefore costs a full rescan.
        boolean ret = false;
        if(type == null || type.equals( ""))
        {
            CLog.e(TAG, "deleteBulletinByType type == null");
            return ret;
        }

        synchronized(mBulletinList)
        {
            boolean isOver = false;
            while(!isOver)
            {
                isOver = true;
                for(Bulletin bullentin : mBulletinList)
                {
                    if(bullentin.type.equalsIgnoreCase(type))
                    {
                        mBulletinList.remove(bullentin);
                        isOver = false;
                        break;
                    }
                }
            }

            ret = true;
        }

        return ret;
    }

    public void clearBulletinList()
    {
        // Emptying the cache also resets the three notification counters.
        if(mBulletinList != null)
        {
            mBulletinList.clear();
        }
        clearNotifyCount();
    }

    public boolean checkBulletinById(String bulletinId)
    {
        // Marks every entry with exactly this id as read; the match is case-sensitive, unlike
        // deleteBulletinByID. Returns true even when nothing matched.
        boolean ret = false;
        if(bulletinId == null || bulletinId.equals( ""))
        {
            CLog.e(TAG, "checkBullentin bullentinId == null");
            return ret;
        }

        synchronized(mBulletinList)
        {
            for(Bulletin bulletin : mBulletinList)
            {
                if(bulletin.id.equals(bulletinId))
                {
                    bulletin.isChecked = true;
                }
            }

            ret = true;
        }

        return ret;
    }

    public boolean checkBulletinByType(String type)
    {
        // The type match here is case-sensitive, unlike deleteBulletinByType, and the method
        // returns true even when nothing matched.
        boolean ret = false;
        if(type == null || type.equals( ""))
        {
            CLog.e(TAG, "checkBullentin bullentinId == null");
            return ret;
        }

        synchronized(mBulletinList)
        {
            for(Bulletin bulletin : mBulletinList)
            {
                if(bulletin.type.equals(type))
                {
                    bulletin.isChecked = true;
                }
            }

            ret = true;
        }

        return ret;
    }

    /**
     * Locks the manager, not the list. Callers already hold the list lock, so the lock order is
     * list, then manager. Sorts largest createTime first, swapping the entries themselves.
     */
    public synchronized boolean desSortByCreateTime(List<Bulletin> bulletins)
    {
        boolean ret = false;
        if(bulletins == null || bulletins.isEmpty())
        {
            return ret;
        }

        // Exchange sort: for each i, any later j with a larger createTime is swapped into place i.
        // Example [3, 7, 5]: i=0 gives [7, 3, 5], i=1 gives [7, 5, 3]. Entries with equal
        // createTime are never swapped with each other.
        int size = bulletins.size();
        for( int i = 0;  i < size; i++ )
        {
            for( int j =  i + 1; j < size; j++ )
            {
                if( bulletins.get(i).createTime < bulletins.get(j).createTime )
                {
                    Collections.swap(bulletins, i, j);
                }
            }
        }
        ret = true;

        return ret;
    }

    /**
     * Matches only by id, with the argument's id as the equals receiver; null gives false.
     */
    public boolean contain(Bulletin bulletin)
    {
        boolean ret = false;

        if(bulletin == null)
        {
            return ret;
        }

        synchronized(mBulletinList)
        {
            for(Bulletin bltn : mBulletinList)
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

    /**
     * The synchronized list locks itself for size.
     */
    public int getBulletinCount()
    {
        return mBulletinList.size();
    }

    /**
     * Returns the cached object itself, not a copy, or null if the id is null or absent.
     */
    public Bulletin getBulletinById(String bulletinId)
    {
        if(bulletinId == null)
        {
            return null;
        }

        synchronized(mBulletinList)
        {
            for(Bulletin bltn : mBulletinList)
            {
                if(bltn.id.equals(bulletinId))
                {
                    return bltn;
                }
            }
        }

        return null;
    }

    public boolean isEmpty()
    {
        return mBulletinList == null || mBulletinList.isEmpty();
    }

    /**
     * Increments the counter for the bulletin's type, ignoring case, and returns the new value.
     * Any other type, or null, returns 0 and changes nothing. Example: two SM bulletins give 1
     * then 2; after clearNotifyCount the next SM gives 1.
     */
    public int getNotifyCount(Bulletin bulletin)
    {
        int count = 0;

        if(bulletin != null)
        {
            if(bulletin.type.equalsIgnoreCase( "SM"))
            {
                count = ++mSMNotifyCount;
            }
            else if(bulletin.type.equalsIgnoreCase( "PM"))
            {
                count = ++mPMNotifyCount;
            }
            else if(bulletin.type.equalsIgnoreCase( "AM"))
            {
                count = ++mAMNotifyCount;
            }
        }

        return count;
    }

    public void clearNotifyCount()
    {
        mSMNotifyCount = 0;
        mPMNotifyCount = 0;
        mAMNotifyCount = 0;
    }
}
