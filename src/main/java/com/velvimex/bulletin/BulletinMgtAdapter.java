package com.velvimex.bulletin;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.util.TimerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for bulletins. The list is only read, never changed here; clicks and long presses
 * are passed to the Context given at construction.
 */
public class BulletinMgtAdapter extends BaseAdapter {
    private List<Bulletin> mItemDataList = null;
    private LayoutInflater mListContainer = null;
    
    public static final int MENU_DEL_ID = 1;
    public static final int MENU_SCAN_ID = 2;
    
    private OnCusItemClickListener mListener = null;
    private Context mContext = null;

    /**
     * 条目展示数据
     */
    public static class ViewHolder {
        /* 条目容器根布局 */
        public RelativeLayout mItemRyt;
        
        /* 公告类型图标 */
        public ImageView bullentinIconIv;
        
        /* 公告类型描述 */
        public TextView bullentinTypeTv;
        
        /* 公告标题 */
        public TextView bullentinTitleTv;
        
        /* 公告时间 */
        public TextView bullentinTimeTv;
        
        /* 未读图标 */
        public TextView unReadTv;
    }
 
    /**
     * The context must implement OnCusItemClickListener, or the cast throws ClassCastException.
     * With a null context every field stays null and getView fails when it inflates.
     */
    public BulletinMgtAdapter(Context context) {
        if(null != context) {
            mListContainer = LayoutInflater.from(context);
            mListener = (OnCusItemClickListener) context;
            mContext = context;
            mItemDataList = new ArrayList<Bulletin>();
            
        }
    }
    
    /**
     * Keeps the caller's list itself, not a copy. A null list is allowed and shows as zero rows.
     */
    public void setBullentinList(List<Bulletin> bullentinList) {
        mItemDataList = bullentinList;
    }
    
    @Override
    public int getCount() {
        return (null != mItemDataList ? mItemDataList.size() : 0);
    }

    @Override
    public Object getItem(int location) {
        // Returns null for a null list or any position outside 0..size-1, so callers must check
        // for null.
        Object object = null;
        
        if((null != mItemDataList) 
        	&& (!mItemDataList.isEmpty())
            && (location >= 0 && location < mItemDataList.size())) {
        	
            object = mItemDataList.get(location);
        }
        
        return object;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            
            convertView = mListContainer.inflate(R.layout.adapter_bullentin_list, null);
            
            /* 条目容器根布局 */
            viewHolder.mItemRyt = (RelativeLayout) convertView.findViewById(R.id.item_bulletin_ryt);
            
            /* 公告类型图标 */
            viewHolder.bullentinIconIv = (ImageView) convertView.findViewById(R.id.bulletin_icon_iv);
            
            /* 公告类类型描述 */
            viewHolder.bullentinTypeTv = (TextView) convertView.findViewById(R.id.bullentin_type_describe_tv);
            
            /* 公告标题 */
            viewHolder.bullentinTitleTv = (TextView) convertView.findViewById(R.id.bulletin_content_tv);
            
            /* 公告时间 */
            viewHolder.bullentinTimeTv = (TextView) convertView.findViewById(R.id.bullent_time_tv);
            
            /* 未读图标*/
            viewHolder.unReadTv = (TextView) convertView.findViewById(R.id.unread_count_iv);
            
            /* 为条目视图设置tag */
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag set when it was first inflated,
            // so no view lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        setViewHolder(position, viewHolder);
        
        return convertView;
    }
    
    private void setViewHolder(int position, final ViewHolder viewHolder) {
        // A null item means the position no longer fits the list, and the row is left as it was.
        final Bulletin bullentin = (Bulletin) getItem(position);
     
        if(null == bullentin) {
            return;
        }
        

        /*公告图标*/
        if("PM".equalsIgnoreCase(bullentin.type)) {         // 平台
        	viewHolder.bullentinIconIv.setImageResource(R.drawable.platform_bullentin_icon);
        	
        }else if("SM".equalsIgnoreCase(bullentin.type)) { 	// 系统
            viewHolder.bullentinIconIv.setImageResource(R.drawable.system_bullentin_icon);
            
        }else if("AM".equalsIgnoreCase(bullentin.type)) {    // 报警

        	viewHolder.bullentinIconIv.setImageResource(R.drawable.alarm_bullentin_icon);
        }

        
        /* 公告类型描述*/
        viewHolder.bullentinTypeTv.setText(bullentin.typeDescribe);
        
        /* 公告标题 */
        String content = bullentin.title;
        if((null != content) && (!content.equals(""))) {
        	viewHolder.bullentinTitleTv.setText(bullentin.title);
        }
        
        /* 公告时间 */
        String time = TimerUtil.getTime_FormatTime_MMDD(bullentin.createTime, mContext);
        viewHolder.bullentinTimeTv.setText(time);
        
        /*未读图标*/
        if(bullentin.isChecked) {
            viewHolder.unReadTv.setVisibility(View.GONE);
            
        } else {
            viewHolder.unReadTv.setVisibility(View.VISIBLE);
        }

        // All listeners are set again on every bind, because the row may be recycled and must
        // refer to this position's bulletin.
        viewHolder.mItemRyt.setOnTouchListener(new View.OnTouchListener() {
        	
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press colours are applied by hand on ACTION_DOWN. ACTION_CANCEL also restores
                // them, so a press that turns into a scroll does not stay highlighted.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {             // 模拟条目点击切换效果
                	
                    viewHolder.mItemRyt.setBackgroundColor(mContext.getResources().getColor(R.color.blue73b0e6));
                    viewHolder.bullentinTimeTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bullentinTitleTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bullentinTypeTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    
                } else if (event.getAction() == MotionEvent.ACTION_UP
                		|| event.getAction() == MotionEvent.ACTION_CANCEL) {    // 恢复初始样式
                    viewHolder.mItemRyt.setBackgroundColor(mContext.getResources().getColor(R.color.gray_ffffff));
                    viewHolder.bullentinTimeTv.setTextColor(mContext.getResources().getColor(R.color.gray_7f7f7f));
                    viewHolder.bullentinTitleTv.setTextColor(mContext.getResources().getColor(R.color.gray_7f7f7f));
                    viewHolder.bullentinTypeTv.setTextColor(mContext.getResources().getColor(R.color.black_474747));
                    
                }
                
                // Returning false leaves the event unconsumed, so the click and long-press
                // handling below still run.
                return false;
            }
        });
        
        /* 条目点击事件 */
        viewHolder.mItemRyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener) {
                    mListener.onCusItemClick(bullentin);
                }
            }
        });
        
        /* 长按事件 */
        viewHolder.mItemRyt.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {             
                // Menu clicks are handled by the host, which matches on MENU_DEL_ID and
                // MENU_SCAN_ID.
                menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete_bullentin_txt));
                menu.add(0, MENU_SCAN_ID, 0, mContext.getString(R.string.scan_bullentin_txt));
                
                if(null != mListener) {
                    // Called while the menu is built, so the host knows which bulletin the chosen
                    // menu entry refers to.
                    mListener.onCusItemLongClick(bullentin);
                }
            }
        });
    }
    
    /**
     * 条目被点击时回调
     */
    public interface OnCusItemClickListener {
        public void onCusItemClick(Bulletin selectBullentin);
        
        public void onCusItemLongClick(Bulletin selectBullentin);
    }
   
}
