package com.renvenia.onlive.bean.parseInner;

/**
 * One filter choice (id and name); isSelected marks the one the user picked.
 */
public class CurriculumFilterObj {

    public String id;
    public String name;
    public boolean isSelected;

    public CurriculumFilterObj(String id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }

}
