/*
 * Empty AppCompatActivity subclass that the app's activities extend.
 */
package com.solrinix.mypictest.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
