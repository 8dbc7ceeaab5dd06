package cn.quavevan.app.entity;

/**
 * A phone credit card; declared by the phone top-up screen, which never fills it.
 */
public class ChongzhiCard {
}
