/*
 * Loads collage templates from the "configs" asset folder. Each subfolder, sorted by name, becomes
 * one list of parsed configs in allTemplates. Callers choose a list by a 1-based grid number in
 * one of two ways. The copy mode fills specifiedTemplates with copies of the list, and the
 * reference mode stores an index and hands back the shared list. initData must run before either
 * of them.
 */
package com.nordetix.bus;

import android.content.Context;

import com.nordetix.JsonConfig.ConfigJsonParser;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TemplateDataManager {
    private static TemplateDataManager templateDataManager;

    public static TemplateDataManager getInstance() {
        if (templateDataManager == null) {
            templateDataManager = new TemplateDataManager();
        }
        return templateDataManager;
    }

    private final String AssetConfigPath = "configs";
    /**
     * The outer index is a category folder's position in sorted order; grid number n reads index n
     * - 1.
     */
    private List<List<CollageViewDataSet>> allTemplates = new ArrayList<>();

    private List<CollageViewDataSet> specifiedTemplates = new ArrayList<>();

    /**
     * -1 means nothing is selected, and the reference getter then returns a new empty list.
     */
    private int selectedIndex = -1;

    private TemplateDataManager() {
    }

    /**
     * Returns the same list instance that the setter clears and refills, so a caller holding it
     * sees each new selection.
     */
    public List<CollageViewDataSet> getSpecifiedTemplatesCopy() {
        return specifiedTemplates;
    }

    public void setSpecifiedTemplatesCopy(int gridNumber) {
        specifiedTemplates.clear();
        // A grid number outside 1 to 9 leaves the list empty; within range, at least that many
        // categories must be loaded or get throws.
        if(gridNumber >= 1 && gridNumber <= 9){
            List<CollageViewDataSet> orgTemplates = allTemplates.get(gridNumber - 1);
            for(CollageViewDataSet collageViewDataSet:orgTemplates){
                // Copies let the editor change templates without altering the loaded originals.
                specifiedTemplates.add(collageViewDataSet.copy());
            }
        }
    }

    public List<CollageViewDataSet> getSpecifiedTemplatesReference() {
        // For example, grid number 3 gives index 2 and the shared list allTemplates.get(2) if at
        // least three categories are loaded; edits to it change the loaded data.
        return allTemplates.size() > selectedIndex && selectedIndex >= 0? allTemplates.get(selectedIndex):new ArrayList<CollageViewDataSet>();
    }

    public void setSpecifiedTemplatesReference(int gridNumber) {
        selectedIndex = gridNumber - 1;
    }

    public boolean hasTemplatesData() {
        return allTemplates.size() > 0;
    }

    public void initData(Context context) {
        try {
            allTemplates.clear();
            String[] categroy = context.getAssets().list(AssetConfigPath);
            // The comparison is plain string order, so names 1, 2 and 10 sort as 1, 10, 2.
            Arrays.sort(categroy, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            for (String category : categroy) {
                String[] configs = context.getAssets().list(AssetConfigPath + "/" + category);
                List<CollageViewDataSet> templates = getTemplate("assets://" + AssetConfigPath + "/" + category, configs);
                allTemplates.add(templates);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one dataset per config name, kept in the order the asset listing returned them; they
     * are not sorted here.
     */
    private List<CollageViewDataSet> getTemplate(String parentFolder, String[] configPath) {
        List<CollageViewDataSet> templates = new ArrayList<>();
        for (String path : configPath) {
            String absPath = CommonUtil.pathContant(parentFolder, path);
            templates.add(ConfigJsonParser.readConfig(absPath));
        }
        return templates;
    }


    public String[] getSpecifiedTemplatesPath() {
        return new String[0];
    }

    /**
     * Parses one config per path from getSpecifiedTemplatesPath, in path order; with its empty
     * array the result is an empty list.
     */
    public List<CollageViewDataSet> getSpecifiedTemplatesInfo() {
        String[] paths = getSpecifiedTemplatesPath();
        List<CollageViewDataSet> collageViewDataSetList = new ArrayList<>();
        for (String item : paths) {
            collageViewDataSetList.add(ConfigJsonParser.readConfig(item));
        }
        return collageViewDataSetList;
    }
}
