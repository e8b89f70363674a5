/*
 * Lets the user pick one server entry from a list of name/value pairs, then opens MainActivity
 * with that entry's value as "urlAddress". The list is stored as JSON under the "urls" preference
 * and loaded at start, with a built-in list used when nothing is stored. A request to the service
 * then replaces the list if the reply carries no exception and at least one entry.
 * UrlItemActivity returns the picked index through onActivityResult, and its broadcast makes
 * MyReceiver reload the list from preferences. Every path that replaces the list checks
 * selectNum again and drops it to 0 when it no longer fits.
 */
package com.dalrizo.enjoyextreme.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrizo.enjoyextreme.AppConfig;
import com.dalrizo.enjoyextreme.R;
import com.dalrizo.enjoyextreme.bean.BaseRequest;
import com.dalrizo.enjoyextreme.bean.EnjoyResponse;
import com.dalrizo.enjoyextreme.bean.Url;
import com.dalrizo.enjoyextreme.utils.UpdateManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJJsonParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.KActivityManager;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.utils.PreferenceHelper;
import org.kymjs.aframe.utils.StringUtils;

/**
 * Keeps the current list and selected index as shared state; onCreate, onActivityResult, the
 * network callback and MyReceiver all write them, and onClick reads them.
 */
public class SelectUrlActivity extends Activity implements View.OnClickListener{
    
    /**Url结点列表*/
    private ArrayList<Url>  arrayList;
    /**点击全部下拉列表*/
    private TextView selectUrl;
    /**
     * Button that opens MainActivity with the currently selected entry.
     */
    private ImageButton ib_open;
    
    /**select Url num*/
    private  int  selectNum = 0;
    
    /**
     * Created and registered in registerUpdateReceiver and unregistered in onDestroy; both steps
     * use this same instance.
     */
    private MyReceiver myReceiver;
    /**
     * Shared by initData, MyReceiver and the success callback to turn the list into, and back
     * from, the JSON stored under "urls".
     */
    private Gson mGson = new Gson();
    
    /**
     * Time in milliseconds of the last back press that opened the exit dialog; starting at 0 lets
     * the first press show it at once.
     */
    private long mkeyTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The orientation and the layout are chosen together: landscape uses activity_selecturl
        // and portrait uses activity_selecturls. The requestWindowFeature call above has to come
        // before setContentView.
        if(AppConfig.screenLandscape){
            //设置屏幕显示样式---横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //加载视图资源
            setContentView(R.layout.activity_selecturl);
        }else{
            //设置屏幕显示样式---竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //加载视图资源
            setContentView(R.layout.activity_selecturls);
        }
        //将activity 加入activity管理
        KActivityManager.create().addActivity(this);
        // The remaining steps run in order: the receiver is registered, then views are found, then
        // initData fills selectUrl, which needs initView to have run first. getUrlList runs last
        // so a fresh server list can overwrite the stored one.
        super.onCreate(savedInstanceState);
        //加入BroadcastReceiver
        registerUpdateReceiver();
        //检测是否需要更新
        UpdateManager.getUpdateManager().checkAppUpdate(this, false);
        //初始化资源
        initView();
        //查询本地Url配置
        initData();
        //获取最新配置
        getUrlList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置屏幕大小
        AppConfig.ScreenOrientationLandscape(getApplicationContext());
    }
    
    /**
     * 加入BroadcastReceiver
     */
    public void registerUpdateReceiver() {
        // Listens for the update action that UrlItemActivity sends after it refreshes and saves
        // the list.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.dalrizo.enjoyextreme.update_action");
        registerReceiver(myReceiver, filter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in registerUpdateReceiver so it does not outlive the
        // activity.
        unregisterReceiver(myReceiver);
    }
    
    /**
     * 初始化视图
     */
    private void initView(){
        
        selectUrl = (TextView) findViewById(R.id.selectUrl);
        // Tapping the shown name opens UrlItemActivity to choose another entry.
        selectUrl.setOnClickListener(this);
        ib_open = (ImageButton) findViewById(R.id.ib_open);
        ib_open.setOnClickListener(this);
        
    }
    
    /**
     * 加载数据
     */
    protected void initData() {

        // Reads the saved list as JSON; an empty string means nothing has been saved yet.
        String s = PreferenceHelper.readString(getApplicationContext(), "EnjoyExtreme", "urls", "");
        if (StringUtils.isEmpty(s)) {
            // 初始化URL
            arrayList = new ArrayList<Url>();
            // Built-in list of nine name/value entries used when nothing is stored; index 0 is the
            // entry that UrlItemActivity shows as its default option.
            Url temp = new Url();
            temp.setC_name("日常补货");
            temp.setC_value("203.0.113.10:8888");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("华    东");
            temp.setC_value("10.0.0.1:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("川    渝");
            temp.setC_value("10.0.0.1:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("华    南");
            temp.setC_value("10.0.0.2:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("华南直营");
            temp.setC_value("10.0.0.2:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("华    北");
            temp.setC_value("10.0.0.3:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("西    北");
            temp.setC_value("10.0.0.3:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("华    中");
            temp.setC_value("10.0.0.4:6080");
            arrayList.add(temp);
            temp = new Url();
            temp.setC_name("西    南");
            temp.setC_value("10.0.0.4:6080");
            arrayList.add(temp);
        } else {
            // 反序列化
            arrayList = mGson.fromJson(s, new TypeToken<ArrayList<Url>>() {

                }.getType());
        }
        // 序列化
        PreferenceHelper.write(getApplicationContext(), "EnjoyExtreme", "urls", mGson.toJson(arrayList));
        
        // Both branches end with the list written back, so on the first run the built-in list is
        // saved and later runs take the else branch. The saved index is then checked against the
        // list size. For example, with selectNum 5 and three entries, the label falls back to
        // index 0 and selectNum is reset to 0.
        selectNum  = PreferenceHelper.readInt(getApplicationContext(), "EnjoyExtreme", "selectNum", 0);
        if(arrayList.size() > selectNum){
            this.selectUrl.setText(arrayList.get(selectNum).getC_name());
        }else{
            this.selectUrl.setText(arrayList.get(0).getC_name());
            selectNum = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectUrl:
                //弹出下拉列表
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), UrlItemActivity.class);
                // Passes the whole list as an extra; UrlItemActivity shows index 0 on its own and
                // the rest in a grid.
                intent.putExtra("urlList", arrayList);
                AppConfig.flags = false;
                // Request code 1 is the code that onActivityResult handles.
                startActivityForResult(intent, 1);
                break;
            case R.id.ib_open:
                //进入主页面
                Intent i = new Intent();
                i.setClass(getApplicationContext(), MainActivity.class);
                // Sends the value of the selected entry, not its name, as the address that
                // MainActivity receives.
                i.putExtra("urlAddress", arrayList.get(selectNum).getC_value());
                System.err.println("----"+selectNum+"----");
                // Saving selectNum here lets initData restore the same choice the next time the
                // activity is created.
                PreferenceHelper.write(getApplicationContext(), "EnjoyExtreme", "selectNum", selectNum);
                startActivity(i);
                break;

            default:
                break;
        }

    }
    
    /**
     * 接收信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A cancelled result, such as the one from the back button in UrlItemActivity,
                // leaves selectNum and the shown name unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    // The returned index already counts the default entry, so 0 means that entry
                    // and a grid tap at position p arrives as p+1.
                    selectNum = data.getIntExtra("selectNum", 0);
                    this.selectUrl.setText(arrayList.get(selectNum).getC_name());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 获得Url结点信息
     */
    private void getUrlList(){
        final KJHttp kjHttp = new KJHttp();
        //序列化利器
        final Gson gson = new Gson();
        //创建请求对象
        BaseRequest baseRequest = new BaseRequest();
        //方法名字
        baseRequest.setMethodName("InterfaceSysCfg");
        //唯一验证码
        baseRequest.setUniqueKey("流行美获取网站配置");
        //构建Http请求数据
        KJJsonParams httpParams = new KJJsonParams();
        // The request body is the JSON of a BaseRequest that carries only a method name and a
        // unique key.
        httpParams.set(gson.toJson(baseRequest));
        //获得webservice地址
        String url = AppConfig.getServiceUrl(getApplicationContext());
        //发送请求
        kjHttp.urlPost(url, httpParams, new StringCallBack() {
            // Called when the POST succeeds; a reply whose hasException flag is set, or whose list
            // is empty, is ignored and the current list stays in use.
            @Override
            public void onSuccess(String s) {
                //反序列化，查询自定义封装对象----带异常信息
                EnjoyResponse<ArrayList<Url>> enjoyResponse = gson.fromJson(s, new TypeToken<EnjoyResponse<ArrayList<Url>>>() {
                }.getType());
                //判断请求正确性
                if(!enjoyResponse.isHasException() && !enjoyResponse.getObjectData().isEmpty()){
                    // The new list replaces the current one. The selection is then checked against
                    // its size the same way as in initData, and the list is saved under "urls" for
                    // the next start.
                    //反序列化拿到对象
                    arrayList = enjoyResponse.getObjectData();
                    
                    if(arrayList.size() > selectNum){
                        selectUrl.setText(arrayList.get(selectNum).getC_name());
                    }else{
                        selectUrl.setText(arrayList.get(0).getC_name());
                        selectNum = 0;
                    }
                    //将Url结点信息序列化存储
                    PreferenceHelper.write(getApplicationContext(), "EnjoyExtreme",
                            "urls", mGson.toJson(arrayList));
                }
                
            }

            // Failures are ignored, so the list loaded by initData stays in use.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
        
    }
    
    /**
     * Declared as an inner class so it can update the activity's list, selection and label
     * directly.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //读取本地Url结点列表
            String s = PreferenceHelper.readString(getApplicationContext(), "EnjoyExtreme", "urls", "");
            // Reloads the list from preferences rather than from the intent, because the broadcast
            // carries no data. An empty stored value leaves everything unchanged, and an index
            // past the end resets the selection to 0.
            if (!StringUtils.isEmpty(s)) {
                //反序列化拿到Url结点列表
                arrayList = mGson.fromJson(s, new TypeToken<ArrayList<Url>>() {

                }.getType());
                //显示当前选择的结点
                if (arrayList.size() > selectNum) {
                    selectUrl.setText(arrayList.get(selectNum).getC_name());
                } else {
                    selectUrl.setText(arrayList.get(0).getC_name());
                    selectNum = 0;
                }
            }
        }

    }
    
    

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit dialog opens at most once every 3000 ms; a back press within that window
            // after the dialog was shown does nothing here.
            if (System.currentTimeMillis() - mkeyTime > 3000) {
                mkeyTime = System.currentTimeMillis();
                ViewInject.create().getExitDialog(this, "确认退出电子订货系统吗？", true);
            }
        }
        return false;
    }

    
}
