package com.selrito.androidtv.entity;

/**
 * 体验信息。
 */
public class ExperienceData extends CommonEntity {
}
