/*
 * Each of five metrics has an int overload and a list-of-maps overload, and the compiler picks one
 * from the argument type.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface IHistoryView extends IBaseView{
    void gethrData(int s);
    void gethrData(List<Map<String,Object>> data);
    void getboData(int s);
    void getboData(List<Map<String,Object>> data);
    /**
     * From bp onward, the int overloads also take a total.
     */
    void getbpData(int s,int total);
    void getbpData(List<Map<String,Object>> data);
    void gethrvData(int s,int total);
    void gethrvData(List<Map<String,Object>> data);
    void getstepData(int s,int total);
    void getstepData(List<Map<String,Object>> data);
}
