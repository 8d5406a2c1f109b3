package com.example.administrator.doexam;

/**
 * The course screen for courses that are not 选择.
 */
public class answerDetail2 extends answerDetail {
}
