package com.oblavex.blood.utils;

import com.oblavex.blood.R;
import com.oblavex.blood.entity.Item_hr_head;

/**
 * Where a blood-pressure reading sits on the BarRulerView: the middle of its band, as a fraction
 * of the bar (0..1). The bands are those of Item_hr_head.getBpTypeColor, from hypotension to
 * severe hypertension.
 */
public class BloodUitls {
    private static final int[] BANDS = {R.drawable.item_br_dihy, R.drawable.item_br_lixiang, R.drawable.item_br_nomal,
            R.drawable.item_br_prehy, R.drawable.item_br_qinprehy, R.drawable.item_br_zhongprehy, R.drawable.item_br_hyper};

    public static float getBpType(int sys, int dia) {
        Item_hr_head reading = new Item_hr_head();
        reading.setSystolicVal(sys);
        reading.setDiastolicVal(dia);
        int band = reading.getBpTypeColor();
        for (int i = 0; i < BANDS.length; i++) {
            if (BANDS[i] == band) {
                return (i + 0.5f) / BANDS.length;
            }
        }
        return 0;
    }
}
