/*
 * A subclass of TerminalIActivity that adds no members or overrides of its own.
 */
package com.mirotra.android.mnews.ui.web;

import com.mirotra.android.core.uibase.TerminalIActivity;

public class WebActivity extends TerminalIActivity {

}
