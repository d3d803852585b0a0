/*
 * Builds the region list from two parallel string arrays, names and codes, giving each entry a
 * sort letter taken from the first character of what the parser returns for its name. The entries
 * are sorted by that letter, turned into display rows in the same order, and a tapped row's index
 * picks the matching SortModel to return.
 */
package com.oblavex.ehealth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.step.util.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择地区: the regions sorted by the pinyin of their names; a tap returns the region (result
 * code 2, extra "country" = SortModel).
 */
public class SelectAreaActivity extends BaseActivity {
    private List<SortModel> areas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initView();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.title_select_area), null, null);
        String[] names = getResources().getStringArray(R.array.area_names);
        // Matched to names by index; if it is shorter than names, the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] codes = getResources().getStringArray(R.array.area_codes);
        CharacterParser parser = CharacterParser.getInstance();
        for (int i = 0; i < names.length; i++) {
            SortModel model = new SortModel();
            model.setName(names[i]);
            model.setCode(codes[i]);
            // Takes the first character of the parser's result and uppercases it; an empty result
            // would make substring throw.
            String letter = parser.getSelling(names[i]).substring(0, 1).toUpperCase();
            // Any first character outside A to Z, such as a digit, becomes "#".
            model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            areas.add(model);
        }
        // Collections.sort is stable, so names with the same letter keep their array order; "#"
        // sorts before every letter because '#' (35) is below 'A' (65).
        Collections.sort(areas, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel a, SortModel b) {
                return a.getSortLetters().compareTo(b.getSortLetters());
            }
        });
        List<String> rows = new ArrayList<>();
        for (SortModel model : areas) {
            // The row shows the letter, three spaces, then the name; for example "B   " followed
            // by a name whose sort letter is B.
            rows.add(model.getSortLetters() + "   " + model.getName());
        }
        ListView list = (ListView) findViewById(R.id.area_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Row positions match indexes in areas because the rows were built from the
                // already sorted list.
                data.putExtra("country", areas.get(position));
                // Result code 2 rather than RESULT_OK; the caller must check for 2.
                setResult(2, data);
                finish();
            }
        });
    }
}
