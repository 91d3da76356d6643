/*
 * Holds the presentation currently in use together with the ids of its current video view and view
 * group, all kept only through plain getters and setters.
 */
package com.welranor.nsacore.model;

public class PresentationData {
    /**
     * Null until setPresentation is called.
     */
    private LessonDataMaster.Presentation presentation;
    /**
     * Both ids start as empty strings, so their getters return non-null until a caller passes null
     * to a setter.
     */
    private String currentVideoViewId = "";
    private String currentViewGroupId = "";

    public LessonDataMaster.Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(LessonDataMaster.Presentation presentation) {
        this.presentation = presentation;
    }

    public String getCurrentVideoViewId() {
        return currentVideoViewId;
    }

    public void setCurrentVideoViewId(String currentVideoViewId) {
        this.currentVideoViewId = currentVideoViewId;
    }

    public String getCurrentViewGroupId() {
        return currentViewGroupId;
    }

    public void setCurrentViewGroupId(String currentViewGroupId) {
        this.currentViewGroupId = currentViewGroupId;
    }
}
