/*
 * Shows the splash layout, then waits 1.5 seconds on its own HandlerThread and picks the next
 * screen. onCreate must build the thread and handler before goToUserGuide posts to them. If the
 * saved preference says the user guide has not been played, the handler adds six fixed phrases
 * through LanguageDao and opens UserGuideActivity. Otherwise it opens LoginActivity. Resume and
 * pause are passed on to JPushInterface.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.common.widget.space.PreferenceOperator;

/**
 * props: 欢迎页
 */
public class SplashActivity extends Activity {
    /**
     * goToUserGuide and BackgroundHandler both use this message code, so they must agree on the
     * value.
     */
    private final int MSG_GO_TO_USER_GUIDE = 1;
    private HandlerThread mHandlerThread = null;
    private BackgroundHandler mBackgroundHandler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // Must run before goToUserGuide, which posts to mBackgroundHandler and would otherwise hit
        // null.
        constructThread();
        goToUserGuide();
    }

    private void constructThread(){
        mHandlerThread = new HandlerThread("splash_activity");
        mHandlerThread.start();
        // getLooper waits until the started thread has its looper, so this handler runs its
        // messages on the background thread, not the main one.
        mBackgroundHandler = new BackgroundHandler(mHandlerThread.getLooper());
    }

    private void goToUserGuide(){

        // Clears any pending copy so that no more than one navigation message is queued.
        mBackgroundHandler.removeMessages(MSG_GO_TO_USER_GUIDE);

        // The 1500 ms delay is how long the splash stays on screen.
        mBackgroundHandler.sendEmptyMessageDelayed(MSG_GO_TO_USER_GUIDE, 1500);
    }

    class BackgroundHandler extends Handler{

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        private  LanguageDao instance;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_GO_TO_USER_GUIDE:
                    // Runs on the background thread, so the LanguageDao inserts below stay off the
                    // main thread.
                    if(!PreferenceOperator.isUserGuidePlayed(SplashActivity.this)){
                        instance = LanguageDao.getInstance(SplashActivity.this);

                        // These phrases are added only on the branch where the guide has not been
                        // played yet.
                        instance.addlanguage("您好，请问您有哪些具体的症状呢？");
                        instance.addlanguage("请问这些症状是由什么时候开始出现的呢？");
                        instance.addlanguage("请问是否方便提供伤患处的照片呢，清楚的照片能帮助我们更准确地诊断。");
                        instance.addlanguage("目前的状况已经大致了解了，慎重起见，还是需要您去正规的医疗机构进行就医和进一步的检查。");
                        instance.addlanguage("请问还有其他问题吗？");
                        instance.addlanguage("再见，祝您早日康复！");

                        startActivity(new Intent(SplashActivity.this, UserGuideActivity.class));
                    }else{
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }
                    // The splash is finished in both branches so it does not stay in the back
                    // stack; its thread has done its one job and ends too.
                    SplashActivity.this.finish();
                    // quit ends the looper and drops anything still queued, so mBackgroundHandler
                    // cannot deliver messages after this.
                    mHandlerThread.quit();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the JPushInterface.onPause call in onPause below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
