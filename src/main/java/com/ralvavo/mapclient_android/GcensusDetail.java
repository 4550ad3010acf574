/*
 * Maps one XML record whose root is named Table onto a flat set of public String fields, using
 * Simple XML annotations so that a read fills each field from the child element with exactly the
 * same name. Every field is marked optional, so an element missing from the XML leaves its field
 * null. No value is parsed, converted or checked here; callers get the raw element text. The class
 * has no methods and no state beyond these fields, so nothing constrains the order in which they
 * are read or set.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Gives the root element the name Table. Strict is left at its default, so a strict read fails on
 * any child element that has no field of the same name, and removing a field here can break
 * parsing of records that still carry that element.
 */
@Root(name = "Table")
public class GcensusDetail {
    @Element(required = false) public String iprn;
    @Element(required = false) public String code_id;
    @Element(required = false) public String lsbg01_c;
    @Element(required = false) public String lsbg01_e;
    @Element(required = false) public String short_c1;
    @Element(required = false) public String short_c2;
    @Element(required = false) public String short_e1;
    @Element(required = false) public String short_e2;
    /**
     * The mixed case is part of the tag: this field binds only an element spelled exactly H5Url.
     */
    @Element(required = false) public String H5Url;
    @Element(required = false) public String no_bldg;
    @Element(required = false) public String no_newbldg;
    @Element(required = false) public String unit_nbldg;
    @Element(required = false) public String ssf_unit;
    @Element(required = false) public String pri_unit;
    @Element(required = false) public String prf_unit;
    @Element(required = false) public String vil_unit;
    /**
     * From here the names switch to upper case, and that case must stay as written because it is
     * matched against the element names.
     */
    @Element(required = false) public String LSBG_CODEO;
    @Element(required = false) public String LSBG11_NO;
    @Element(required = false) public String T_POP;
    @Element(required = false) public String ANR_P;
    @Element(required = false) public String ANR_H;
    @Element(required = false) public String NWP;
    @Element(required = false) public String NWP_NONSTU;
    @Element(required = false) public String NWP_STU;
    @Element(required = false) public String OQ_R;
    @Element(required = false) public String SR;
    @Element(required = false) public String DHN_C;
    @Element(required = false) public String DHN_NC;
    @Element(required = false) public String ADHZ;
    @Element(required = false) public String DHZ;
    @Element(required = false) public String DH_RO;
    @Element(required = false) public String DH_R1;
    @Element(required = false) public String DH_R3;
    @Element(required = false) public String DH_R4;
    @Element(required = false) public String DH_R5;
    @Element(required = false) public String DH_ST;
    @Element(required = false) public String DB_C;
    @Element(required = false) public String DB_E;
    @Element(required = false) public String AGE_1;
    @Element(required = false) public String AGE_2;
    @Element(required = false) public String AGE_3;
    @Element(required = false) public String AGE_4;
    @Element(required = false) public String BORN_HK;
    @Element(required = false) public String BORN_CHI;
    @Element(required = false) public String BORN_ELSE;
    @Element(required = false) public String EDU_PRI;
    @Element(required = false) public String EDU_SEC;
    @Element(required = false) public String EDU_TER;
    @Element(required = false) public String WP;
    /**
     * WP_A is declared as its own field next to WP and binds its own element, so it is not filled
     * from WP even though its name ends in _A.
     */
    @Element(required = false) public String WP_A;
    @Element(required = false) public String WP_B;
    @Element(required = false) public String WP_C;
    @Element(required = false) public String WP_D;
    @Element(required = false) public String WP_E;
    @Element(required = false) public String WP_F;
    @Element(required = false) public String WP_G;
    @Element(required = false) public String WP_H;
    @Element(required = false) public String WP_I;
    @Element(required = false) public String DHM_LOAN;
    @Element(required = false) public String DHM_LR;
    @Element(required = false) public String DHM_LP;
    @Element(required = false) public String DM_R;
    @Element(required = false) public String DM_R1;
    @Element(required = false) public String DM_R2;
    @Element(required = false) public String DM_R3;
    @Element(required = false) public String DM_R4;
    @Element(required = false) public String DMR_IR;
    @Element(required = false) public String DH_OLD;
    @Element(required = false) public String DH_OLD_1;
    @Element(required = false) public String DH_OLD_2;
    @Element(required = false) public String DH_OLD_ST;
    @Element(required = false) public String DH_OLD_OTH;
    @Element(required = false) public String DH_OLD_OCWM;
    @Element(required = false) public String DH_OLD_OCM;
    @Element(required = false) public String MA_O;
    @Element(required = false) public String MA_HH;
    @Element(required = false) public String MA_M;
    @Element(required = false) public String MA_F;
    @Element(required = false) public String NM_M;
    @Element(required = false) public String NM_F;
    @Element(required = false) public String FA_1;
    @Element(required = false) public String FA_2;
    @Element(required = false) public String FA_3;
    @Element(required = false) public String DH;
    @Element(required = false) public String DHI_1;
    @Element(required = false) public String DHI_2;
    @Element(required = false) public String DHI_3;
    @Element(required = false) public String DHI_XFDH_1;
    @Element(required = false) public String DHI_XFDH_2;
    @Element(required = false) public String DHI_XFDH_3;
    @Element(required = false) public String MI_1;
    @Element(required = false) public String MI_2;
    @Element(required = false) public String MI_3;
    /**
     * The XFDH marker comes after the number in MI_1_XFDH but before it in DHI_XFDH_1, so any
     * lookup of these fields by name has to use each exact spelling.
     */
    @Element(required = false) public String MI_1_XFDH;
    @Element(required = false) public String MI_2_XFDH;
    @Element(required = false) public String MI_3_XFDH;
    @Element(required = false) public String DHZ_1;
    @Element(required = false) public String DHZ_2;
    @Element(required = false) public String DHZ_3;
    @Element(required = false) public String DHC_1;
    @Element(required = false) public String DHC_2;
    @Element(required = false) public String DHC_3;
    @Element(required = false) public String WHR_1;
    @Element(required = false) public String WHR_2;
    @Element(required = false) public String WHR_3;
    @Element(required = false) public String WHR_1_XFDH;
    @Element(required = false) public String WHR_2_XFDH;
    @Element(required = false) public String WHR_3_XFDH;
    @Element(required = false) public String DH_OCM;
    @Element(required = false) public String DH_OCWM;
    @Element(required = false) public String DH_OTH;
    @Element(required = false) public String av_unitage;
    @Element(required = false) public String av_stor;
    @Element(required = false) public String av_age;
    /**
     * Fields ending in _A start here. Each binds its own element and is filled independently of
     * the field without the suffix, so BORN_HK can be set while BORN_HK_A stays null when only one
     * of the two tags is present.
     */
    @Element(required = false) public String BORN_HK_A;
    @Element(required = false) public String BORN_CHI_A;
    @Element(required = false) public String BORN_ELSE_A;
    @Element(required = false) public String AGE_1_A;
    @Element(required = false) public String AGE_2_A;
    @Element(required = false) public String AGE_3_A;
    @Element(required = false) public String AGE_4_A;
    @Element(required = false) public String ADHZ_A;
    @Element(required = false) public String DHZ_A;
    @Element(required = false) public String DHN_C_A;
    @Element(required = false) public String DHN_NC_A;
    @Element(required = false) public String T_POP_A;
    @Element(required = false) public String DM_R_A;
    @Element(required = false) public String DM_R1_A;
    @Element(required = false) public String DM_R2_A;
    @Element(required = false) public String DM_R3_A;
    @Element(required = false) public String DM_R4_A;
    @Element(required = false) public String DMR_IR_A;
    @Element(required = false) public String DHM_LOAN_A;
    @Element(required = false) public String DHM_LR_A;
    @Element(required = false) public String DHM_LP_A;
    @Element(required = false) public String DHZ_1_A;
    @Element(required = false) public String DHZ_2_A;
    @Element(required = false) public String DHZ_3_A;
    @Element(required = false) public String DHC_1_A;
    @Element(required = false) public String DHC_2_A;
    @Element(required = false) public String DH_A;
    @Element(required = false) public String DHI_1_A;
    @Element(required = false) public String DHI_2_A;
    @Element(required = false) public String DHI_3_A;
    @Element(required = false) public String MI_1_A;
    @Element(required = false) public String MI_2_A;
    @Element(required = false) public String MI_3_A;
    @Element(required = false) public String DHI_XFDH_1_A;
    @Element(required = false) public String DHI_XFDH_2_A;
    @Element(required = false) public String DHI_XFDH_3_A;
    @Element(required = false) public String MI_1_XFDH_A;
    @Element(required = false) public String MI_2_XFDH_A;
    @Element(required = false) public String MI_3_XFDH_A;
    @Element(required = false) public String FA_1_A;
    @Element(required = false) public String FA_2_A;
    @Element(required = false) public String FA_3_A;
    @Element(required = false) public String MA_O_A;
    @Element(required = false) public String MA_HH_A;
    @Element(required = false) public String MA_M_A;
    @Element(required = false) public String MA_F_A;
    @Element(required = false) public String NM_M_A;
    @Element(required = false) public String NM_F_A;
    @Element(required = false) public String DHC_3_A;
    @Element(required = false) public String WHR_1_A;
    @Element(required = false) public String WHR_2_A;
    @Element(required = false) public String WHR_3_A;
    @Element(required = false) public String WHR_1_XFDH_A;
    @Element(required = false) public String WHR_2_XFDH_A;
    @Element(required = false) public String WHR_3_XFDH_A;
    @Element(required = false) public String DH_OCM_A;
    @Element(required = false) public String DH_OCWM_A;
    @Element(required = false) public String DH_OTH_A;
    @Element(required = false) public String DH_RO_A;
    @Element(required = false) public String DH_R1_A;
    /**
     * DH_R2_A is the one _A field whose name without the suffix, DH_R2, is not declared in this
     * class; the unsuffixed series above runs DH_RO, DH_R1, DH_R3, DH_R4, DH_R5.
     */
    @Element(required = false) public String DH_R2_A;
    @Element(required = false) public String DH_R3_A;
    @Element(required = false) public String DH_R4_A;
    @Element(required = false) public String DH_R5_A;
    @Element(required = false) public String DH_ST_A;
    @Element(required = false) public String ANR_H_A;
    @Element(required = false) public String ANR_P_A;
    @Element(required = false) public String NWP_A;
    @Element(required = false) public String NWP_STU_A;
    @Element(required = false) public String OQ_R_A;
    @Element(required = false) public String SR_A;
    @Element(required = false) public String NWP_NONSTU_A;
    /**
     * Stripping one trailing _A does not pair fields reliably: WP_A_A strips to WP_A, which is
     * itself a declared field, while WP_A strips to WP.
     */
    @Element(required = false) public String WP_A_A;
    @Element(required = false) public String WP_B_A;
    @Element(required = false) public String WP_C_A;
    @Element(required = false) public String WP_D_A;
    @Element(required = false) public String WP_E_A;
    @Element(required = false) public String WP_F_A;
    @Element(required = false) public String WP_G_A;
    @Element(required = false) public String WP_H_A;
    @Element(required = false) public String WP_I_A;
    /**
     * The UL_ fields, OQ_P and OQ_S have their _A forms declared a few lines below, apart from
     * their bases; this does not affect binding.
     */
    @Element(required = false) public String UL_CAN;
    @Element(required = false) public String UL_ENG;
    @Element(required = false) public String UL_PUT;
    @Element(required = false) public String OQ_P;
    @Element(required = false) public String OQ_S;
    @Element(required = false) public String EDU_PRI_A;
    @Element(required = false) public String EDU_SEC_A;
    @Element(required = false) public String EDU_TER_A;
    @Element(required = false) public String UL_CAN_A;
    @Element(required = false) public String UL_ENG_A;
    @Element(required = false) public String UL_PUT_A;
    @Element(required = false) public String OQ_P_A;
    @Element(required = false) public String OQ_S_A;
    @Element(required = false) public String DH_OLD_A;
    @Element(required = false) public String DH_OLD_1_A;
    @Element(required = false) public String DH_OLD_2_A;
    @Element(required = false) public String DH_OLD_ST_A;
    @Element(required = false) public String DH_OLD_OTH_A;
    @Element(required = false) public String DH_OLD_OCWM_A;
    @Element(required = false) public String DH_OLD_OCM_A;
    /**
     * Each WP_ and S_ field from here down has an _A form in the block that follows, one for one
     * and in the same order.
     */
    @Element(required = false) public String WP_EE;
    @Element(required = false) public String WP_ER;
    @Element(required = false) public String WP_FW;
    @Element(required = false) public String WP_PLB;
    @Element(required = false) public String WP_MTR;
    @Element(required = false) public String WP_BUS;
    @Element(required = false) public String WP_FOOT;
    @Element(required = false) public String WP_DC;
    @Element(required = false) public String WP_OTH;
    @Element(required = false) public String S_SB;
    @Element(required = false) public String S_BUS;
    @Element(required = false) public String S_FOOT;
    @Element(required = false) public String S_MTR;
    @Element(required = false) public String S_DC;
    @Element(required = false) public String S_OTH;
    @Element(required = false) public String WP_EE_A;
    @Element(required = false) public String WP_ER_A;
    @Element(required = false) public String WP_FW_A;
    @Element(required = false) public String WP_PLB_A;
    @Element(required = false) public String WP_MTR_A;
    @Element(required = false) public String WP_BUS_A;
    @Element(required = false) public String WP_FOOT_A;
    @Element(required = false) public String WP_DC_A;
    @Element(required = false) public String WP_OTH_A;
    @Element(required = false) public String S_SB_A;
    @Element(required = false) public String S_BUS_A;
    @Element(required = false) public String S_FOOT_A;
    @Element(required = false) public String S_MTR_A;
    @Element(required = false) public String S_DC_A;
    @Element(required = false) public String S_OTH_A;
    @Element(required = false) public String x;
    @Element(required = false) public String y;
    /**
     * isDistrict is a String, not a boolean, so code reading it has to compare text and handle
     * null when the element is absent.
     */
    @Element(required = false) public String isDistrict;
    @Element(required = false) public String DC_CODE;
    /**
     * iprnTitle binds its own element and is filled independently of iprn.
     */
    @Element(required = false) public String iprnTitle;
}
