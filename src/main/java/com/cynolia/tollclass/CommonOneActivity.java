package com.cynolia.tollclass;

/**
 * Same hooks and onCreate order as CommonActivity; the screen draws its own title bar.
 */
public abstract class CommonOneActivity extends CommonActivity {
}
