package com.seldetra.sleipnir.main;

/**
 * The terms gate MainActivity starts for result on the first start and after the terms changed
 * (extra IS_UPDATE_MODE); the same screen as EulaActivity, with its accept and decline buttons.
 */
public class EulaStartActivity extends EulaActivity {
}
