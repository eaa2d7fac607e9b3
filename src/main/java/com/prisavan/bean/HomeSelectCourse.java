/*
 * Gson model of an exam answer, also serialised back to preferences; setters let callers replace
 * the template, unit flag and tab list after parsing.
 */
package com.prisavan.bean;

import com.prisavan.utils.ListUtils;

import java.util.List;

/**
 * An exam as the server sends it: its courses, tab list and template.
 */
public class HomeSelectCourse {
    private String categoryId;
    /**
     * Defaults to 0 when the answer omits it.
     */
    private int templateId;
    private int isShowUnit;
    /**
     * Null when missing; each course carries only its id in this model.
     */
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    public boolean isEmptyBarList() {
        return ListUtils.isEmpty(appTabbarList);
    }

    public static class CourseListBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
