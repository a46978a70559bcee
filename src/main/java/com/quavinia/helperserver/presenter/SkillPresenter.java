/*
 * Carries out device-control voice commands: when the parsed Skill has the system_sign intent, it
 * dispatches on the entity's system_type to shut down, open settings or home, mute, change media
 * volume or launch fixed packages, echoing the user's raw text with a reply. Volume commands share
 * two static percentages across every instance, mSysVolume for the real stream level and
 * mTipVolume for the announced figure, so consecutive commands build on each other. Cases it
 * cannot handle set showTip and end in one generic not-understood reply.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.manager.AppManager;
import com.quavinia.helperserver.model.Skill;
import com.quavinia.helperserver.util.LogUtil;
import com.quavinia.helperserver.util.SystemUtil;

public class SkillPresenter extends Presenter {

    // 记录的音量（10%区间），用于做数字播报
    public static int mTipVolume = 0;
    // 实际系统的播报音量
    public static int mSysVolume = 0;

    /**
     * Strips every % sign and parses the rest, so "30%" gives 30; empty, null or unparsable input
     * leaves 0, which callers treat as a zero-size step.
     */
    private int getTartVolume(String voiceParam) {
        int targetVolume = 0;
        if (!TextUtils.isEmpty(voiceParam)) {
            try {
                targetVolume = Integer.valueOf(voiceParam.replace("%", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetVolume;
    }

    @Override
    public void showView(Context context) {
        boolean showTip = false;
        Skill skillInfo = (Skill) mModel;
        if (skillInfo == null || TextUtils.isEmpty(skillInfo.getIntent()) || skillInfo.getEntity() == null) {
            showTip = true;
        } else {
            if ("system_sign".equals(skillInfo.getIntent())) {
                // Echoes the recognized text with an empty reply first; branches with something to
                // say call showResult again with their reply.
                mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "");
                Skill.EntityBean entityBean = skillInfo.getEntity();
                String systemType = entityBean.getSystem_type();
                if ("shutdown".equals(systemType)) {
                    SystemUtil.shutDownSystem();
                } else if ("setting".equals(systemType)) {
                    SystemUtil.gotoSystemSetting();
                    mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，已为您打开设置");
                } else if ("home".equals(systemType)) {
                    SystemUtil.gotoHome();
                    mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，已为您返回桌面");
                } else if ("voiceOff".equals(systemType)) {
                    SystemUtil.setSystemVolume(AppLike.getContext(), 0);
                } else if ("voice".equals(systemType)) {
                    // Spaces are removed so the action matches add or reduce exactly; any other
                    // action is treated as setting an absolute level.
                    String action = entityBean.getVoice_action().replace(" ", "");//区分加减
                    AudioManager audioManager = (AudioManager) AppLike.getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // 计算当前的整体音量
                        int temp = (int) (currentVolume * 1.0f / maxVolume * 100);
                        // The percentage is truncated, e.g. 4 of 10 steps gives 40; only when it
                        // differs from the recorded mSysVolume are both fields resynced, otherwise
                        // mTipVolume keeps its own announced value.
                        if (temp != mSysVolume) {
                            mSysVolume = temp;
                            mTipVolume = temp;
                        }
                        int targetVolume = getTartVolume(entityBean.getVoice_param());
                        if ("add".equals(action)) {//音量加
                            // At the maximum it only announces 100 and returns without touching
                            // the volume.
                            if (currentVolume >= maxVolume) {
                                mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "音量已调到100");
                                return;
                            }
                            // The step rounds up, so any nonzero percentage moves at least one
                            // step; with max 10, current 4 and param 50%, ceil(10 * 0.5) = 5 gives
                            // 9 and mTipVolume goes from 40 to 90.
                            int result = currentVolume + (int) Math.ceil(maxVolume * (targetVolume * 1.0f / 100));
                            // With no parameter the computed step is 0, so exactly one stream step
                            // is added while the announcement rises by 10.
                            if(TextUtils.isEmpty(entityBean.getVoice_param())){// 不存在目标音量，即为递增/减一次，目标是10%
                                result += 1;
                                mTipVolume += 10;
                            } else {
                                mTipVolume += targetVolume;
                            }
                            // Only the announced figure is held to 100 here; result goes to
                            // setSystemVolume as computed.
                            if(mTipVolume > 100){
                                mTipVolume = 100;
                            }
                            LogUtil.i("test_volume", "音量加:" + result);
                            SystemUtil.setSystemVolume(AppLike.getContext(), result);
                            mSysVolume = (int) (result * 1.0f / maxVolume * 100);
                            mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，音量已调到 " + mTipVolume);
                        } else if ("reduce".equals(action)) {//音量减
                            if (currentVolume <= 0) {
                                mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "音量已调到0");
                                return;
                            }
                            // The decrease rounds down, so a small percentage can be zero steps;
                            // with max 10 and 15% the step is floor(1.5) = 1.
                            int result = currentVolume - (int) Math.floor(maxVolume * (targetVolume * 1.0f / 100));
                            if(TextUtils.isEmpty(entityBean.getVoice_param())){// 不存在目标音量，即为递增/减一次，目标是10%
                                result -= 1;
                                mTipVolume -= 10;
                            } else {
                                mTipVolume -= targetVolume;
                            }
                            if(mTipVolume < 0){
                                mTipVolume = 0;
                            }
                            SystemUtil.setSystemVolume(AppLike.getContext(), result);
                            mSysVolume = (int) (result * 1.0f / maxVolume * 100);
                            LogUtil.i("test_volume", "音量减:" + result);
                            mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，音量已调到 " + mTipVolume);
                        } else {//设置指定音量
                            // Absolute setting, e.g. 30% of 15 steps is ceil(4.5) = 5, while
                            // mTipVolume takes the requested 30 directly.
                            int result = (int) Math.ceil(maxVolume * (targetVolume * 1.0f / 100));
                            // Without a parameter currentVolume is kept, so the stream is
                            // rewritten at its present level and no reply follows the echo.
                            if(!TextUtils.isEmpty(entityBean.getVoice_param())){
                                mTipVolume = targetVolume;
                                currentVolume = result;
                            }
                            SystemUtil.setSystemVolume(AppLike.getContext(), currentVolume);
                            mSysVolume = (int) (currentVolume * 1.0f / maxVolume * 100);
                            LogUtil.i("test_volume", "entityBean.getVoice_param():" + entityBean.getVoice_param()
                                    + "  targetVolume:" + targetVolume + "  maxVolume:" + maxVolume + "  resultSysVolume:");
                            if (!TextUtils.isEmpty(entityBean.getVoice_param())) {
                                mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，音量已调到 " + mTipVolume);
                            }
                        }
                    } else {
                        showTip = true;
                    }
                } else if ("app_manage".equals(systemType)) {
                    AppManager.launchPackage(context, "com.quavinia.happyvideo");
                } else if ("app_store".equals(systemType)) {
                    AppManager.launchPackage(context, "com.quavinia.store");
                    mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，已为您打开应用市场");
                } else if ("system_file_manager".equals(systemType)) {
                    AppManager.launchPackage(context, "com.softwinner.TvdFileManager");
                    mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "好的，已为您打开文件管理");
                } else {
                    showTip = true;
                }
            } else {
                showTip = true;
            }
        }
        // Reached for a null or incomplete model, an intent other than system_sign, an unknown
        // system_type or a missing AudioManager.
        if (showTip) {
            mSpeedView.showResult(getCurClickId(),true, mMergedResult.getRawText(), "不好意思，没能理解您的意思");
        }
    }
}
