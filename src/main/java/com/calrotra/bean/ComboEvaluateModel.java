package com.calrotra.bean;

/**
 * 套餐评论 goods/serverInfo type 2 的 data.data[], 与服务评论同一结构
 */
public class ComboEvaluateModel extends ServiceEvaluateModel {
}
