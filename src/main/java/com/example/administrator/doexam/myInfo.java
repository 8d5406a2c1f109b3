package com.example.administrator.doexam;

/**
 * The account page of MainActivity: personInfo.
 */
public class myInfo extends personInfo {
}
