package com.sellerel.base;

/**
 * @Description 套餐界面基类 (ChineseMealActivity, HotFoodActivity, KeyOrderActivity). It has the
 * same contract as BaseActivity, so it only extends it; nothing here needs AppCompat.
 */
public abstract class BaseCompatActivity extends BaseActivity {
}
