/*
 * A plain holder for one course entry: course, courseType, rubricAllCount, alreadyDoCount and a
 * display string, each with a getter and a setter.
 */
package com.example.administrator.doexam;

public class showType {
    private String course;
    private String courseType;
    private int rubricAllCount;
    private int alreadyDoCount;
    private String alreadyDoShowStr;

    public showType() {
    }
    /**
     * The argument order differs from the field order: courseType comes first and course fourth,
     * so swapping those two strings still compiles but mixes the values.
     */
    public showType(String courseType,int rubricAllCount,
                    int alreadyDoCount,String course,String alreadyDoShowStr){
        this.course = course;
        this.courseType = courseType;
        this.rubricAllCount = rubricAllCount;
        this.alreadyDoCount = alreadyDoCount;
        this.alreadyDoShowStr = alreadyDoShowStr;
    }

    public String getCourse() {
        return course;
    }

    public String getCourseType() {
        return courseType;
    }

    public int getRubricAllCount() {
        return rubricAllCount;
    }

    public int getAlreadyDoCount() {
        return alreadyDoCount;
    }

    public String getAlreadyDoShowStr() {
        return alreadyDoShowStr;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * The setters store values without checks, so nothing here keeps alreadyDoCount at or below
     * rubricAllCount.
     */
    public void setRubricAllCount(int rubricAllCount) {
        this.rubricAllCount = rubricAllCount;
    }

    public void setAlreadyDoCount(int alreadyDoCount) {
        this.alreadyDoCount = alreadyDoCount;
    }

    public void setAlreadyDoShowStr(String alreadyDoShowStr) {
        this.alreadyDoShowStr = alreadyDoShowStr;
    }
}
