/*
 * Groups three nested view contracts inside a class that has no members of its own; nested
 * interfaces are implicitly static, so code names them as ISettingView.X without an instance.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.device.BpSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.network.response.device.GetHealthSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.HrSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.SedentaryResponseInfo;
import com.oblavex.ehealth.network.response.device.WhiteListResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetAfSettingResponseInfo;
import com.oblavex.mvp.IBaseView;

public class ISettingView {
    /**
     * Shares the getInfo signature with ISettingActivityView, so one method satisfies both, yet
     * neither type extends the other; IHomeFraView and ILocationFragView build on this one.
     */
    public interface ISettingInfoActivityView extends IBaseView{
        void getInfo(DeviceInfoResponseInfo responseInfo);
    }
    public interface ISettingGoalActivityView extends IBaseView{
        void setGoalInfoSuccess(String goal,String step);
        void getGoalInfo(String goal,String step);
    }
    /**
     * Each setting callback receives its own response type, and an implementer must handle all
     * seven.
     */
    public interface ISettingActivityView extends IBaseView{
        void getInfo(DeviceInfoResponseInfo responseInfo);
        void healthSetting(GetHealthSettingResponseInfo responseInfo);
        void jiuzuoSetting(SedentaryResponseInfo responseInfo);
        void afSeeting(GetAfSettingResponseInfo responseInfo);
        void bloodSetting(BpSettingResponseInfo responseInfo);
        void hrSetting(HrSettingResponseInfo responseInfo);
        void whiteListSetting(WhiteListResponseInfo responseInfo);
    }
}
