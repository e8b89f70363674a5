/*
 * Lists the server entries passed in by SelectUrlActivity so the user can pick one, and returns
 * the pick as an index into that list. Entry 0 is shown on its own in the moren view and entries
 * from index 1 on fill the grid, so each grid position is one less than its list index. Refresh
 * asks the service for a new list, rebuilds both views, saves the list under "urls" and broadcasts
 * an update so SelectUrlActivity reloads it. Back returns RESULT_CANCELED; the other choices
 * return RESULT_OK with "selectNum".
 */
package com.dalrizo.enjoyextreme.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrizo.enjoyextreme.AppConfig;
import com.dalrizo.enjoyextreme.R;
import com.dalrizo.enjoyextreme.adapter.UrlSelectAdapter;
import com.dalrizo.enjoyextreme.bean.BaseRequest;
import com.dalrizo.enjoyextreme.bean.EnjoyResponse;
import com.dalrizo.enjoyextreme.bean.ExceptionResponse;
import com.dalrizo.enjoyextreme.bean.Url;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJJsonParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.utils.PreferenceHelper;

public class UrlItemActivity extends Activity 
    implements AdapterView.OnItemClickListener,View.OnClickListener{

    private GridView gridView;
    /**
     * Full list, taken from the intent or from the last refresh; urls holds its entries from index
     * 1 on and is the list given to the adapter.
     */
    private ArrayList<Url> arrayList = new ArrayList<Url>();
    private UrlSelectAdapter urlSelectAdapter;
    private TextView refresh;
    private ArrayList<Url> urls = new ArrayList<Url>();
    private TextView moren;
    private ImageButton back;
    /**Url对象*/
    private Url url = new Url();

    /**
     * 判断是否选中
     * 默认 没有选中
     */
    private boolean flag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRootView must run before initView, because it requests the window feature and sets
        // the layout whose views initView looks up.
        setRootView();
        initView();
        initData();
        
    }
    
    /**
     * 解析xml
     */
    public void setRootView() {
        // 屏幕状态 默认竖屏状态
        if (AppConfig.screenLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        // Requested before setContentView below, as the window feature call requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_urlitem);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //设置屏幕为动态屏幕
        AppConfig.ScreenOrientationLandscape(getApplicationContext());
    }
    
    private void initView(){
        
        gridView = (GridView) findViewById(R.id.list);
        gridView.setOnItemClickListener(this);
        //刷新资源
        refresh = (TextView) findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        //返回按钮
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        //默认选项
        moren = (TextView) findViewById(R.id.moren);
        moren.setOnClickListener(this);
    }
    
    protected void initData() {

        Intent intent = getIntent();
        // Expects the list that SelectUrlActivity put under "urlList".
        arrayList = (ArrayList<Url>) intent.getSerializableExtra("urlList");
        
        urls = new ArrayList<Url>();
        // Starts at 1 because entry 0 goes to the moren view instead of the grid.
        for(int i = 1; i < arrayList.size(); i++){
            urls.add(arrayList.get(i));
        }
        //默认Url的值
        url = arrayList.get(0);
        //为显示默认选项
        moren.setText(url.getC_name());
        
        urlSelectAdapter = new UrlSelectAdapter(getApplicationContext(), urls);
        gridView.setAdapter(urlSelectAdapter);
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        
        Intent intent = new Intent();
        // The grid starts at the second entry, so position 0 returns selectNum 1 and position 3
        // returns 4.
        intent.putExtra("selectNum", position+1);
        setResult(Activity.RESULT_OK, intent);
        finish();
        
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            
            case R.id.back:
                // The result is cancelled, so SelectUrlActivity keeps its current selection.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.refresh:
                
                getUrlList();
                
                break;
                
            case R.id.moren:
                
                Intent intent = new Intent();
                // Index 0 is the entry shown in moren.
                intent.putExtra("selectNum", 0);
                setResult(Activity.RESULT_OK, intent);
                finish();
                
                break;

            default:
                break;
        }
        
    }
    
    private void getUrlList(){
        
        final KJHttp kjHttp =  new KJHttp();
        final Gson gson = new Gson();
        //创建请求对象 
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setMethodName("InterfaceSysCfg");
        baseRequest.setUniqueKey("流行美获取网站配置");
        //构建Http请求数据
        KJJsonParams httpParams = new KJJsonParams();
        // This is the same request that SelectUrlActivity sends to fetch the list.
        httpParams.set(gson.toJson(baseRequest));
        //获得webservice地址
        String url = AppConfig.getServiceUrl(getApplicationContext());
        //发送请求
        kjHttp.urlPost(url, httpParams, new StringCallBack() {
            @Override
            public void onSuccess(String s) {
                //反序列化，查询自定义封装对象----带异常信息
                EnjoyResponse<ArrayList<Url>> enjoyResponse = gson.fromJson(s, new TypeToken<EnjoyResponse<ArrayList<Url>>>() {
                }.getType());
                //判断请求正确性
                if (!enjoyResponse.isHasException() && !enjoyResponse.getObjectData().isEmpty()) {
                    // Only a reply without an exception and with entries replaces the list. urls is
                    // then cleared and refilled rather than replaced, and notifyDataSetChanged
                    // afterwards redraws the grid.
                    arrayList = enjoyResponse.getObjectData();
                    
                    urls.clear();
                    //绑定数据
                    urlSelectAdapter.notifyDataSetInvalidated();
                    
                    for (int i = 1; i < arrayList.size(); i++) {
                        urls.add(arrayList.get(i));
                    }
                    //默认Url的值
                    Url url = arrayList.get(0);
                    //为显示默认选项
                    moren.setText(url.getC_name());
                    //绑定数据
                    urlSelectAdapter.notifyDataSetChanged();
                    //将Url结点信息序列化存储
                    PreferenceHelper.write(getApplicationContext(), "EnjoyExtreme", "urls", gson.toJson(arrayList));
                    //发送信息到SelectUrlActivity----》urls
                    Intent intent = new Intent("com.dalrizo.enjoyextreme.update_action");  
                    // MyReceiver in SelectUrlActivity listens for this action and reloads the list
                    // from preferences, so the preference write above must come first for it to
                    // see the new data.
                    sendBroadcast(intent);  
                }else if (enjoyResponse.isHasException()) {
                    // When the reply reports an exception, the server's message is shown and the
                    // current list is kept; an empty list is dropped in silence.
                    ExceptionResponse exceptionResponse = enjoyResponse.getException();
                    Toast.makeText(getApplicationContext(), exceptionResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failures only show the message passed to the callback; nothing else
                // changes.
                Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
            }
        });
        
    }

}
