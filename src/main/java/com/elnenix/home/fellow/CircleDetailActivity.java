/*
 * Shows the members of one province or country circle, picked by the "from" and "id" string
 * extras. Creation loads the area list on a worker thread; the Area message fills the header grid,
 * selects the first area and loads its member list. Choosing another area reloads from offset 0,
 * and the footer's "more" fetches the next page using the current row count as offset. Every
 * worker only posts a what-code, so `handler` updates the list, footer and title on the main
 * thread. A row's message button calls back into onListItemClick, which opens a comment popup,
 * posts the text and reports the outcome through commentHandler.
 */
package com.elnenix.home.fellow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.home.HomeApplication;
import com.elnenix.home.ParseMain;
import com.elnenix.home.R;
import com.elnenix.home.ResultInfo;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.ListItemClickHelp;
import com.elnenix.home.tools.NetWorkTools;
import com.elnenix.home.ui.CommentPopupWindow;
import com.elnenix.home.ui.MyListView;
import com.elnenix.home.ui.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleDetailActivity extends Activity implements ListItemClickHelp{
    /**
     * Message codes posted by the worker threads; each selects one branch of
     * handler.handleMessage.
     */
    private static final int Area = 1009;
    private static final int Init = 1010;
    private static final int Refresh = 1020;
    private static final int Neterror = 1030;
    private static final int More = 1040;
    private ImageButton button_back;
    private TextView txt_title;
    private MyListView listView;
    private CircleDetailTopAdapter topAdapter;
    private CircleDetailListAdapter listAdapter;
    private NoScrollGridView header_gridview;
    private View footerView;
    private LinearLayout layout_more;
    private LinearLayout layout_bar;
    private BitmapUtils bitmapUtils;
    
    private String comment_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/leave_message";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before findById, which hands itemClickHelp to the list adapter.
        itemClickHelp = this;
        setContentView(R.layout.fellow_circledetail_page);
        // findById reads the extras and builds the views that setListeners wires up, and loading
        // starts only after both are done.
        findById();
        setListeners();
        getAreaContents();
    }
    private void findById(){
        // Both extras must be present. "from" also decides whether id is later sent as province_id
        // or country_id.
        from = getIntent().getExtras().getString("from");
        id = getIntent().getExtras().getString("id");
        HomeApplication xUtilsApplication = (HomeApplication)getApplication();
        bitmapUtils = xUtilsApplication.bitmapUtils;
        button_back = (ImageButton)findViewById(R.id.circledetail_page_back);
        txt_title = (TextView)findViewById(R.id.circledetail_page_title);
        header_gridview =(NoScrollGridView)findViewById(R.id.circledetail_page_gridview);
        listView =(MyListView)findViewById(R.id.circledetail_page_listview);
        listAdapter =new CircleDetailListAdapter(this, bitmapUtils, itemClickHelp);
        // The adapter starts with the empty list so getCount works before any data arrives.
        listAdapter.setList(list);
        listView.setAdapter(listAdapter);
        // The footer is inflated once and then added to or removed from listView according to the
        // size of each page.
        footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
        layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
        layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
        
    }
    private void setListeners(){
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        header_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The chosen area's id is sent by every later page request; the reload replaces
				// the list from offset 0.
				areaId = area_list.get(position).getId();
				txt_title.setText(area_list.get(position).getArea());
				//刷新列表
				getListContents(Refresh);
			}
		});
        layout_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress bar replaces "more" while loading, and both the More and the
				// Neterror branches swap them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				showMore();
			}
		});
    }
    private void showMore() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String,String>();
                if (from.equals("1")) {
                    map.put("province_id", id);
                }else if (from.equals("2")) {
                    map.put("country_id", id);
                }
                map.put("type", "3");
                map.put("sub", "1");
                // The current row count is the offset: after a first page of 20 rows the next
                // request sends sum=20.
                map.put("sum", listAdapter.getCount()+"");
                map.put("area_id", areaId);
                String result =NetWorkTools.POSTMethod(map, detail_url);
                if (result .equals("error")) {
                    // 提示检查网络
                    handler.sendEmptyMessage(Neterror);
                } else {
                    // m_list is written here on the worker and read in the More branch on the main
                    // thread.
                    m_list =ParseFellow.parseCircleDetail(result);
                    handler.sendEmptyMessage(More);
                }
            }
        });
        thread.start();
    }
    private void  getAreaContents(){
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                String result =NetWorkTools.getNetContents(area_url);
                // The literal "error" returned by NetWorkTools marks a failed request.
                if (result .equals("error")) {
                    // 提示检查网络
                    handler.sendEmptyMessage(Neterror);
                } else {
                    area_list =ParseFellow.parseAreaInfo(result);
                    handler.sendEmptyMessage(Area);
                }
            }
        });
        thread.start();
    }
    private void getListContents(final int what) {
    	// The refresh indicator stays until the Init, Refresh or Neterror branch calls
    	// onRefreshComplete.
    	listView.onRefreshING();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String,String>();
                if (from.equals("1")) {
                	map.put("province_id", id);
				}else if (from.equals("2")) {
					map.put("country_id", id);
				}
                map.put("type", "3");
                map.put("sub", "1");
                // Offset 0, so the result replaces the list rather than extending it.
                map.put("sum", "0");
                map.put("area_id", areaId);
                String result =NetWorkTools.POSTMethod(map, detail_url);
                if (result != "error") {
                    // A new list object replaces the field; the Init and Refresh branches pass it
                    // to the adapter with setList, since the adapter still holds the old one.
                    list =ParseFellow.parseCircleDetail(result);
                    handler.sendEmptyMessage(what);
                } else {
                    // 提示检查网络
                    handler.sendEmptyMessage(Neterror);
                }
            }
        });
        thread.start();
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Area) {
                topAdapter = new CircleDetailTopAdapter(CircleDetailActivity.this, area_list);
                header_gridview.setAdapter(topAdapter);
                // With no areas, areaId stays empty and no member list is loaded.
                if (area_list.size()>0) {
                    areaId = area_list.get(0).getId();
                    txt_title.setText(area_list.get(0).getArea());
                    getListContents(Init);
                }
            } else if (msg.what == Init) {
            	listView.onRefreshComplete();
            	// A result of at least 20 rows is taken as a full page, so the footer is offered
            	// for more.
            	if (list.size() >= 20) {
            		listView.addFooterView(footerView);
            	}
                listAdapter.setList(list);
                listAdapter.notifyDataSetChanged();
            } else if (msg.what == Refresh) {
            	listView.onRefreshComplete();
            	// The footer is removed before it may be added again, so repeated refreshes never
            	// stack it.
            	listView.removeFooterView(footerView);
            	if (list.size() >= 20) {
            		listView.addFooterView(footerView);
            	}
            	listAdapter.setList(list);
				listAdapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
                // 提示检查网络
            	listView.onRefreshComplete();
            	// 加载更多失败时恢复"更多"
            	layout_more.setVisibility(View.VISIBLE);
            	layout_bar.setVisibility(View.GONE);
                Toast.makeText(CircleDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else if (msg.what == More) {
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                // An empty page, or one under 20 rows, means no further pages and drops the
                // footer. New rows are appended to the same list object the adapter holds, so
                // notifying is enough.
                if (m_list.size() ==0) {
                	listView.removeFooterView(footerView);
				}else {
					if (m_list.size() <20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					listAdapter.notifyDataSetChanged();
				}
            }
        }
    };
    private ProgressDialog dialog;
    private Handler commentHandler =new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// The raw server reply is parsed here on the main thread: a null action counts as a
    		// network error, "true" as success, and anything else as failure.
    		String result =msg.getData().getString("result");
    		ResultInfo info = ParseMain.parseResultInfo(result);
    		// The progress dialog and the popup are closed before the toast whatever the outcome.
    		if (dialog !=null) {
    			dialog.dismiss();
			}
    		if (commentWindow != null) {
    			commentWindow.dismiss();
			}
    		if (info.getAction() ==null) {
    			Toast.makeText(CircleDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
    		}else if (info.getAction().equals("true")) {
    			Toast.makeText(CircleDetailActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(CircleDetailActivity.this, "留言失败", Toast.LENGTH_SHORT).show();
			}
    	};
    };
    @Override
    public void onListItemClick(View convertView, ViewGroup parent,final int position, int widget) {
    	switch (widget) {
    	case R.id.circledetail_item_message://留言
    		View message_view = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.comment_popupwindows, null);
    		// Kept in a field so commentHandler and the cancel button can dismiss it.
    		commentWindow = new CommentPopupWindow(CircleDetailActivity.this, message_view);
    		commentWindow.showAtLocation(convertView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置
    		ImageButton button_cancel = (ImageButton)message_view.findViewById(R.id.comment_btn_cancel);
    		ImageButton button_ok = (ImageButton)message_view.findViewById(R.id.comment_btn_ok);
    		TextView txt_msg_title = (TextView)message_view.findViewById(R.id.comment_toptitle);
    		txt_msg_title.setText("留言");
    		final EditText edit_content = (EditText)message_view.findViewById(R.id.comment_editcontents);
    		button_ok.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// Empty or whitespace-only input is rejected without a request.
    				if (edit_content.getText().toString().trim().equals("")) {
    					Toast.makeText(CircleDetailActivity.this, "请输入留言内容", Toast.LENGTH_SHORT).show();
    				}else {
    					// The dialog is indeterminate and cancelable by the user.
    					dialog = ProgressDialog.show(CircleDetailActivity.this, null, "正在提交评论,请稍侯...", true, true);
    					Thread thread = new Thread(new Runnable() {
    						@Override
    						public void run() {
    							HashMap<String, String> map = new HashMap<String,String>();
    							map.put("type", "3");
    							map.put("sub", "1");
    							// The recipient is the tapped row's id and the sender is the
    							// stored user id; the message is sent untrimmed.
    							map.put("to_uid", list.get(position).getId());
    							map.put("uid", AccountKeeper.readUserId(CircleDetailActivity.this));
    							map.put("message", edit_content.getText().toString());
    							String result =NetWorkTools.POSTMethod(map, comment_url);
    							Message msg = new Message();
    							Bundle bundle =new Bundle();
    							bundle.putString("result", result);
    							msg.setData(bundle);
    							// Only the raw result string is passed on; parsing and UI changes
    							// happen in commentHandler.
    							commentHandler.sendMessage(msg);
    						}
    					});
    					thread.start();
    				}
    			}
    		});
    		button_cancel.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				commentWindow.dismiss();
    			}
    		});
    		break;
    	}
    }
    /**
     * Field initialisers below run at construction, before onCreate reads or replaces them.
     */
    private ListItemClickHelp itemClickHelp;
    private String from;// 1 省份  2 国家
    private String id;// 国家ID或省份ID
    private String area_url="http://203.0.113.10/APP/htyz.php?s=/Index/App/native_area_list.html";
    private ArrayList<AreaInfo> area_list = new ArrayList<AreaInfo>();// 地区
    /**
     * Stays empty until the area list arrives or an area is tapped.
     */
    private String areaId = "";// 地区ID
    private String detail_url="http://203.0.113.10/APP/htyz.php?s=/Index/App/listview";
    private ArrayList<CircleDetailListInfo> list = new ArrayList<CircleDetailListInfo>();
    private CommentPopupWindow commentWindow;
    /**
     * Holds the latest "more" page until the More branch appends it to list.
     */
    private ArrayList<CircleDetailListInfo> m_list = new ArrayList<CircleDetailListInfo>();// 加载更多用
}
