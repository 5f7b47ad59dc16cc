/*
 * Defines a fixed table of named int constants, held as static final fields of a class that is
 * never instantiated. Other code reads these fields directly; nothing here computes, stores or
 * changes state at run time, and no call order applies. The 562 values run without a gap from
 * 2131296256 to 2131296817 and follow the ASCII order of the field names: uppercase names come
 * first, then lowercase ones, and an underscore sorts after digits and uppercase letters but
 * before lowercase letters. Each field is a constant variable in Java terms, so its value is
 * copied into any class that uses it when that class is compiled.
 */
package com.evnotra.energy;

/**
 * Acts purely as a namespace: every member is static, so a read such as R$id.zoom yields
 * 2131296817 without any object. Because the fields are constant expressions, they may serve as
 * case labels in a switch; two equal labels in one switch would not compile, which the strictly
 * increasing values rule out for names taken from this class.
 */
public final class R$id {
    /**
     * Smallest value in the table; each later field is exactly one more than the field above it,
     * so subtracting 2131296256 from any value gives that field's zero-based position in this
     * list.
     */
    public static final int ALT = 2131296256;
    public static final int BL_TR = 2131296257;
    public static final int BOTTOM_TOP = 2131296258;
    public static final int BR_TL = 2131296259;
    public static final int CTRL = 2131296260;
    public static final int FUNCTION = 2131296261;
    public static final int LEFT_RIGHT = 2131296262;
    public static final int META = 2131296263;
    public static final int NO_DEBUG = 2131296264;
    public static final int RIGHT_LEFT = 2131296265;
    public static final int SHIFT = 2131296266;
    public static final int SHOW_ALL = 2131296267;
    public static final int SHOW_PATH = 2131296268;
    public static final int SHOW_PROGRESS = 2131296269;
    public static final int SYM = 2131296270;
    public static final int TL_BR = 2131296271;
    public static final int TOP_BOTTOM = 2131296272;
    /**
     * Last of the 18 all-uppercase names, which fill 2131296256 through 2131296273 with no
     * lowercase name among them.
     */
    public static final int TR_BL = 2131296273;
    /**
     * Opens the lowercase names directly after TR_BL; uppercase letters precede lowercase ones in
     * ASCII, which is why TR_BL sorts first even though T follows a in the alphabet.
     */
    public static final int accelerate = 2131296274;
    public static final int accessibility_action_clickable_span = 2131296275;
    /**
     * The 32 numbered accessibility_custom_action fields follow string order, not numeric order,
     * so a value cannot be found by adding the suffix to the value of _0. Worked example: _0 is
     * 2131296276, and adding 2 gives 2131296278, which is _10; _2 is really 2131296288, because _1
     * and _10 through _19 all sort before it.
     */
    public static final int accessibility_custom_action_0 = 2131296276;
    public static final int accessibility_custom_action_1 = 2131296277;
    /**
     * Sits right after _1 because a string sorts before any longer string it prefixes: "1" is a
     * prefix of "10", so _1 gets 2131296277 and _10 gets 2131296278.
     */
    public static final int accessibility_custom_action_10 = 2131296278;
    public static final int accessibility_custom_action_11 = 2131296279;
    public static final int accessibility_custom_action_12 = 2131296280;
    public static final int accessibility_custom_action_13 = 2131296281;
    public static final int accessibility_custom_action_14 = 2131296282;
    public static final int accessibility_custom_action_15 = 2131296283;
    public static final int accessibility_custom_action_16 = 2131296284;
    public static final int accessibility_custom_action_17 = 2131296285;
    public static final int accessibility_custom_action_18 = 2131296286;
    public static final int accessibility_custom_action_19 = 2131296287;
    public static final int accessibility_custom_action_2 = 2131296288;
    public static final int accessibility_custom_action_20 = 2131296289;
    public static final int accessibility_custom_action_21 = 2131296290;
    public static final int accessibility_custom_action_22 = 2131296291;
    public static final int accessibility_custom_action_23 = 2131296292;
    public static final int accessibility_custom_action_24 = 2131296293;
    public static final int accessibility_custom_action_25 = 2131296294;
    public static final int accessibility_custom_action_26 = 2131296295;
    public static final int accessibility_custom_action_27 = 2131296296;
    public static final int accessibility_custom_action_28 = 2131296297;
    public static final int accessibility_custom_action_29 = 2131296298;
    public static final int accessibility_custom_action_3 = 2131296299;
    public static final int accessibility_custom_action_30 = 2131296300;
    /**
     * _30 and _31 are the only suffixes above 29; after them the run resumes with _4 at 2131296302
     * and ends with _9 at 2131296307, so these 32 fields fill 2131296276 through 2131296307 with
     * no other name among them.
     */
    public static final int accessibility_custom_action_31 = 2131296301;
    public static final int accessibility_custom_action_4 = 2131296302;
    public static final int accessibility_custom_action_5 = 2131296303;
    public static final int accessibility_custom_action_6 = 2131296304;
    public static final int accessibility_custom_action_7 = 2131296305;
    public static final int accessibility_custom_action_8 = 2131296306;
    public static final int accessibility_custom_action_9 = 2131296307;
    /**
     * action0 precedes action_bar because the digit 0 (code 48) sorts before the underscore (code
     * 95); by the prefix rule action_bar (2131296309) also comes ahead of every longer action_bar_
     * name.
     */
    public static final int action0 = 2131296308;
    public static final int action_bar = 2131296309;
    public static final int action_bar_activity_content = 2131296310;
    public static final int action_bar_container = 2131296311;
    public static final int action_bar_root = 2131296312;
    public static final int action_bar_spinner = 2131296313;
    public static final int action_bar_subtitle = 2131296314;
    public static final int action_bar_title = 2131296315;
    public static final int action_container = 2131296316;
    public static final int action_context_bar = 2131296317;
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296319;
    public static final int action_menu_divider = 2131296320;
    public static final int action_menu_presenter = 2131296321;
    public static final int action_mode_bar = 2131296322;
    public static final int action_mode_bar_stub = 2131296323;
    public static final int action_mode_close_button = 2131296324;
    public static final int action_text = 2131296325;
    /**
     * actions follows action_text rather than action0: at the seventh character the underscore
     * (95) sorts before the letter s (115), so every action_ name is listed first and actions
     * takes 2131296326.
     */
    public static final int actions = 2131296326;
    public static final int activity_chooser_view_content = 2131296327;
    public static final int acvAlarmName = 2131296328;
    public static final int acvBellCount = 2131296329;
    public static final int acvPlaybackInterval = 2131296330;
    public static final int acvRepeatDate = 2131296331;
    public static final int add = 2131296332;
    public static final int alertTitle = 2131296333;
    public static final int aligned = 2131296334;
    public static final int all = 2131296335;
    public static final int always = 2131296336;
    public static final int animateToEnd = 2131296337;
    public static final int animateToStart = 2131296338;
    public static final int asConfigured = 2131296339;
    public static final int async = 2131296340;
    public static final int auto = 2131296341;
    public static final int autoComplete = 2131296342;
    public static final int autoCompleteToEnd = 2131296343;
    public static final int autoCompleteToStart = 2131296344;
    public static final int barrier = 2131296345;
    public static final int baseline = 2131296346;
    public static final int beginOnFirstDraw = 2131296347;
    public static final int beginning = 2131296348;
    public static final int blocking = 2131296349;
    public static final int bottom = 2131296350;
    public static final int bounce = 2131296351;
    /**
     * Worked example of the position rule: 2131296352 minus 2131296256 is 96, so btnAgain is the
     * 97th constant, directly after bounce at 2131296351.
     */
    public static final int btnAgain = 2131296352;
    public static final int btnBegin = 2131296353;
    public static final int btnCancel = 2131296354;
    public static final int btnCloseAlarm = 2131296355;
    public static final int btnComplete = 2131296356;
    public static final int btnFinish = 2131296357;
    public static final int btnSave = 2131296358;
    public static final int btnSetting = 2131296359;
    public static final int btnSubmit = 2131296360;
    public static final int buttonPanel = 2131296361;
    public static final int cancel_action = 2131296362;
    public static final int cbDate = 2131296363;
    public static final int cbLimited = 2131296364;
    public static final int center = 2131296365;
    public static final int center_horizontal = 2131296366;
    public static final int center_vertical = 2131296367;
    public static final int chain = 2131296368;
    public static final int chains = 2131296369;
    public static final int checkbox = 2131296370;
    public static final int checked = 2131296371;
    public static final int chronometer = 2131296372;
    public static final int cityPicker = 2131296373;
    public static final int clAudio = 2131296374;
    public static final int clMenu = 2131296375;
    public static final int clTime = 2131296376;
    public static final int clTitleBar = 2131296377;
    /**
     * clamp follows clTitleBar instead of preceding clAudio: at the third character the lowercase
     * a (97) sorts after any uppercase letter such as T (84), so the four cl-plus-uppercase names
     * take 2131296374 to 2131296377 first.
     */
    public static final int clamp = 2131296378;
    public static final int clip_horizontal = 2131296379;
    public static final int clip_vertical = 2131296380;
    public static final int clyAlarm = 2131296381;
    public static final int clyContent = 2131296382;
    public static final int clyRoot = 2131296383;
    public static final int clyTip2 = 2131296384;
    public static final int clyTitle = 2131296385;
    public static final int collapseActionView = 2131296386;
    public static final int container = 2131296387;
    public static final int content = 2131296388;
    public static final int contentPanel = 2131296389;
    public static final int content_container = 2131296390;
    public static final int coordinator = 2131296391;
    public static final int cos = 2131296392;
    public static final int custom = 2131296393;
    public static final int customPanel = 2131296394;
    public static final int day = 2131296395;
    public static final int decelerate = 2131296396;
    public static final int decelerateAndComplete = 2131296397;
    public static final int decor_content_parent = 2131296398;
    public static final int decrement = 2131296399;
    public static final int default_activity_button = 2131296400;
    public static final int deltaRelative = 2131296401;
    public static final int design_bottom_sheet = 2131296402;
    public static final int design_menu_item_action_area = 2131296403;
    public static final int design_menu_item_action_area_stub = 2131296404;
    public static final int design_menu_item_text = 2131296405;
    public static final int design_navigation_view = 2131296406;
    public static final int dialog_button = 2131296407;
    public static final int dimensions = 2131296408;
    public static final int direct = 2131296409;
    public static final int disableHome = 2131296410;
    public static final int disablePostScroll = 2131296411;
    public static final int disableScroll = 2131296412;
    public static final int divider = 2131296413;
    public static final int dragDown = 2131296414;
    public static final int dragEnd = 2131296415;
    public static final int dragLeft = 2131296416;
    public static final int dragRight = 2131296417;
    public static final int dragStart = 2131296418;
    public static final int dragUp = 2131296419;
    public static final int easeIn = 2131296420;
    public static final int easeInOut = 2131296421;
    public static final int easeOut = 2131296422;
    public static final int edit_query = 2131296423;
    public static final int end = 2131296424;
    public static final int end_padder = 2131296425;
    public static final int end_viewstub = 2131296426;
    public static final int enterAlways = 2131296427;
    public static final int enterAlwaysCollapsed = 2131296428;
    public static final int etName = 2131296429;
    public static final int exitUntilCollapsed = 2131296430;
    /**
     * The 21 exo_ fields form one unbroken block, 2131296431 through 2131296451, because no other
     * name falls between exo_artwork and exo_track_selection_view in string order; the block stays
     * whole only while no new name sorts inside it.
     */
    public static final int exo_artwork = 2131296431;
    public static final int exo_buffering = 2131296432;
    public static final int exo_content_frame = 2131296433;
    public static final int exo_controller = 2131296434;
    public static final int exo_controller_placeholder = 2131296435;
    public static final int exo_duration = 2131296436;
    public static final int exo_error_message = 2131296437;
    public static final int exo_ffwd = 2131296438;
    public static final int exo_next = 2131296439;
    public static final int exo_overlay = 2131296440;
    public static final int exo_pause = 2131296441;
    public static final int exo_play = 2131296442;
    public static final int exo_position = 2131296443;
    public static final int exo_prev = 2131296444;
    public static final int exo_progress = 2131296445;
    public static final int exo_repeat_toggle = 2131296446;
    public static final int exo_rew = 2131296447;
    public static final int exo_shuffle = 2131296448;
    public static final int exo_shutter = 2131296449;
    public static final int exo_subtitles = 2131296450;
    public static final int exo_track_selection_view = 2131296451;
    public static final int expand_activities_button = 2131296452;
    public static final int expanded_menu = 2131296453;
    public static final int fill = 2131296454;
    public static final int fill_horizontal = 2131296455;
    public static final int fill_vertical = 2131296456;
    public static final int filled = 2131296457;
    public static final int fit = 2131296458;
    public static final int fixed = 2131296459;
    public static final int fixed_height = 2131296460;
    public static final int fixed_width = 2131296461;
    public static final int flContainer = 2131296462;
    public static final int flip = 2131296463;
    public static final int flowTime = 2131296464;
    public static final int flyContainer = 2131296465;
    public static final int flyCoordinatorContainer = 2131296466;
    public static final int forever = 2131296467;
    public static final int ghost_view = 2131296468;
    public static final int glide_custom_view_target_tag = 2131296469;
    public static final int gone = 2131296470;
    public static final int gpvProgress = 2131296471;
    public static final int graph = 2131296472;
    public static final int graph_wrap = 2131296473;
    public static final int groupHour = 2131296474;
    public static final int groupMinute = 2131296475;
    public static final int groupPauseStatus = 2131296476;
    public static final int groupSecond = 2131296477;
    public static final int group_divider = 2131296478;
    public static final int groups = 2131296479;
    public static final int guideBottom = 2131296480;
    public static final int guideMiddle = 2131296481;
    public static final int guideSwipeList = 2131296482;
    public static final int guideViewSwipe = 2131296483;
    public static final int home = 2131296484;
    public static final int homeAsUp = 2131296485;
    public static final int honorRequest = 2131296486;
    public static final int hour = 2131296487;
    public static final int icon = 2131296488;
    public static final int icon_group = 2131296489;
    public static final int ifRoom = 2131296490;
    public static final int ignore = 2131296491;
    public static final int ignoreRequest = 2131296492;
    public static final int il_1 = 2131296493;
    public static final int image = 2131296494;
    public static final int img_progress = 2131296495;
    public static final int include = 2131296496;
    public static final int increment = 2131296497;
    public static final int indicator_view = 2131296498;
    public static final int info = 2131296499;
    public static final int invisible = 2131296500;
    public static final int italic = 2131296501;
    public static final int item_touch_helper_previous_elevation = 2131296502;
    public static final int ivAlarmEdit = 2131296503;
    public static final int ivArrow = 2131296504;
    public static final int ivBack = 2131296505;
    public static final int ivBackground = 2131296506;
    public static final int ivBowl = 2131296507;
    public static final int ivBowlArrow = 2131296508;
    public static final int ivClose = 2131296509;
    public static final int ivCover = 2131296510;
    public static final int ivGuideGesture = 2131296511;
    public static final int ivIcon = 2131296512;
    public static final int ivMore = 2131296513;
    public static final int ivMove = 2131296514;
    public static final int ivNoiseSetting = 2131296515;
    public static final int ivPlay = 2131296516;
    public static final int ivRight = 2131296517;
    public static final int ivSave = 2131296518;
    public static final int ivSelect = 2131296519;
    public static final int ivSettings = 2131296520;
    public static final int ivSound = 2131296521;
    public static final int ivSwitchArrow = 2131296522;
    public static final int jumpToEnd = 2131296523;
    public static final int jumpToStart = 2131296524;
    public static final int labeled = 2131296525;
    public static final int largeLabel = 2131296526;
    public static final int last_refresh_time = 2131296527;
    public static final int layout = 2131296528;
    public static final int left = 2131296529;
    public static final int line1 = 2131296530;
    public static final int line3 = 2131296531;
    public static final int linear = 2131296532;
    /**
     * listMode precedes list_item because the uppercase M (77) sorts before the underscore (95);
     * against lowercase letters the reverse holds, so list_item still precedes
     * listview_header_arrow, the underscore coming before v (118).
     */
    public static final int listMode = 2131296533;
    public static final int list_item = 2131296534;
    public static final int listview_header_arrow = 2131296535;
    public static final int listview_header_content = 2131296536;
    public static final int listview_header_progressbar = 2131296537;
    public static final int listview_header_text = 2131296538;
    public static final int llNavigator = 2131296539;
    public static final int llyAdd = 2131296540;
    public static final int llyAddFooter = 2131296541;
    public static final int loading_end_text = 2131296542;
    public static final int loading_progressbar = 2131296543;
    public static final int loading_text = 2131296544;
    public static final int loading_view = 2131296545;
    public static final int loading_viewstub = 2131296546;
    public static final int masked = 2131296547;
    public static final int media_actions = 2131296548;
    public static final int message = 2131296549;
    public static final int middle = 2131296550;
    /**
     * min and mini hold 2131296551 and 2131296552 with no gap, so a new name sorting between them
     * could not join the run without moving mini and every later value up by one. Other classes
     * keep their own copies of these constants from their own compilation, so such a shift
     * requires recompiling all of them, or they go on using the old numbers.
     */
    public static final int min = 2131296551;
    public static final int mini = 2131296552;
    public static final int mirror = 2131296553;
    public static final int month = 2131296554;
    public static final int motion_base = 2131296555;
    public static final int mtrl_child_content_container = 2131296556;
    public static final int mtrl_internal_children_alpha_tag = 2131296557;
    public static final int multiply = 2131296558;
    public static final int navigation_header_container = 2131296559;
    public static final int network_error_text = 2131296560;
    public static final int network_error_viewstub = 2131296561;
    public static final int never = 2131296562;
    public static final int none = 2131296563;
    public static final int normal = 2131296564;
    public static final int notification_background = 2131296565;
    public static final int notification_main_column = 2131296566;
    public static final int notification_main_column_container = 2131296567;
    public static final int numberpicker_input = 2131296568;
    public static final int off = 2131296569;
    public static final int on = 2131296570;
    public static final int one = 2131296571;
    /**
     * options1 through options3 take 2131296572 to 2131296574 and precede optionspicker at
     * 2131296575, because the digits 1, 2 and 3 sort before the lowercase p.
     */
    public static final int options1 = 2131296572;
    public static final int options2 = 2131296573;
    public static final int options3 = 2131296574;
    public static final int optionspicker = 2131296575;
    public static final int outline = 2131296576;
    public static final int outmost_container = 2131296577;
    public static final int packed = 2131296578;
    public static final int parallax = 2131296579;
    public static final int parent = 2131296580;
    public static final int parentPanel = 2131296581;
    public static final int parentRelative = 2131296582;
    public static final int parent_matrix = 2131296583;
    public static final int path = 2131296584;
    public static final int pathRelative = 2131296585;
    public static final int pb_sync = 2131296586;
    public static final int percent = 2131296587;
    public static final int pin = 2131296588;
    public static final int pivIndicator = 2131296589;
    public static final int position = 2131296590;
    public static final int postLayout = 2131296591;
    public static final int progress_bar = 2131296592;
    public static final int progress_circular = 2131296593;
    public static final int progress_horizontal = 2131296594;
    public static final int provincePicker = 2131296595;
    public static final int pw = 2131296596;
    public static final int qrCodeView = 2131296597;
    public static final int radio = 2131296598;
    public static final int ratio = 2131296599;
    public static final int rbHome = 2131296600;
    public static final int rbMusic = 2131296601;
    public static final int rbSetting = 2131296602;
    public static final int rectangles = 2131296603;
    public static final int refresh_status_textview = 2131296604;
    public static final int repeat = 2131296605;
    public static final int reverseSawtooth = 2131296606;
    public static final int rgTab = 2131296607;
    public static final int right = 2131296608;
    public static final int right_icon = 2131296609;
    public static final int right_side = 2131296610;
    public static final int rl_parent = 2131296611;
    public static final int rl_title = 2131296612;
    public static final int rvAlarm = 2131296613;
    public static final int rvBottomList = 2131296614;
    public static final int rvData = 2131296615;
    public static final int rvDate = 2131296616;
    public static final int rvMenu = 2131296617;
    public static final int rvSetting = 2131296618;
    public static final int rv_topbar = 2131296619;
    public static final int save_image_matrix = 2131296620;
    public static final int save_non_transition_alpha = 2131296621;
    public static final int save_scale_type = 2131296622;
    public static final int sawtooth = 2131296623;
    public static final int screen = 2131296624;
    public static final int scroll = 2131296625;
    public static final int scrollIndicatorDown = 2131296626;
    public static final int scrollIndicatorUp = 2131296627;
    public static final int scrollView = 2131296628;
    public static final int scrollable = 2131296629;
    public static final int search_badge = 2131296630;
    public static final int search_bar = 2131296631;
    public static final int search_button = 2131296632;
    public static final int search_close_btn = 2131296633;
    public static final int search_edit_frame = 2131296634;
    public static final int search_go_btn = 2131296635;
    public static final int search_mag_icon = 2131296636;
    public static final int search_plate = 2131296637;
    public static final int search_src_text = 2131296638;
    public static final int search_voice_btn = 2131296639;
    public static final int second = 2131296640;
    public static final int select_dialog_listview = 2131296641;
    public static final int selected = 2131296642;
    public static final int shortcut = 2131296643;
    public static final int showCustom = 2131296644;
    public static final int showHome = 2131296645;
    public static final int showTitle = 2131296646;
    public static final int sin = 2131296647;
    public static final int smallLabel = 2131296648;
    public static final int snackbar_action = 2131296649;
    public static final int snackbar_text = 2131296650;
    public static final int snap = 2131296651;
    public static final int snapMargins = 2131296652;
    public static final int spaceView = 2131296653;
    public static final int spaceVp = 2131296654;
    public static final int spacer = 2131296655;
    public static final int spline = 2131296656;
    public static final int split_action_bar = 2131296657;
    public static final int spread = 2131296658;
    public static final int spread_inside = 2131296659;
    public static final int square = 2131296660;
    public static final int src_atop = 2131296661;
    public static final int src_in = 2131296662;
    public static final int src_over = 2131296663;
    public static final int standard = 2131296664;
    public static final int start = 2131296665;
    public static final int startHorizontal = 2131296666;
    public static final int startVertical = 2131296667;
    public static final int staticLayout = 2131296668;
    public static final int staticPostLayout = 2131296669;
    public static final int status_bar_latest_event_content = 2131296670;
    public static final int stop = 2131296671;
    public static final int stretch = 2131296672;
    public static final int submenuarrow = 2131296673;
    public static final int submit_area = 2131296674;
    public static final int surface_view = 2131296675;
    public static final int svVibrate = 2131296676;
    public static final int swipe_content = 2131296677;
    public static final int swipe_left = 2131296678;
    public static final int swipe_right = 2131296679;
    public static final int switchAlarm = 2131296680;
    public static final int tabMode = 2131296681;
    public static final int tag_accessibility_actions = 2131296682;
    public static final int tag_accessibility_clickable_spans = 2131296683;
    public static final int tag_accessibility_heading = 2131296684;
    public static final int tag_accessibility_pane_title = 2131296685;
    public static final int tag_screen_reader_focusable = 2131296686;
    public static final int tag_transition_group = 2131296687;
    public static final int tag_unhandled_key_event_manager = 2131296688;
    public static final int tag_unhandled_key_listeners = 2131296689;
    /**
     * text (2131296690) precedes text2 under the prefix rule, and text2 precedes
     * textSpacerNoButtons because the digit 2 (50) comes before the uppercase S (83).
     */
    public static final int text = 2131296690;
    public static final int text2 = 2131296691;
    public static final int textSpacerNoButtons = 2131296692;
    public static final int textSpacerNoTitle = 2131296693;
    public static final int textStart = 2131296694;
    public static final int textView = 2131296695;
    public static final int text_input_password_toggle = 2131296696;
    public static final int textinput_counter = 2131296697;
    public static final int textinput_error = 2131296698;
    public static final int textinput_helper_text = 2131296699;
    public static final int texture_view = 2131296700;
    public static final int time = 2131296701;
    public static final int timepicker = 2131296702;
    public static final int title = 2131296703;
    public static final int titleBack = 2131296704;
    public static final int titleDividerNoCustom = 2131296705;
    public static final int title_back = 2131296706;
    public static final int title_template = 2131296707;
    public static final int toggle = 2131296708;
    public static final int top = 2131296709;
    public static final int topPanel = 2131296710;
    public static final int touch_outside = 2131296711;
    public static final int transitionToEnd = 2131296712;
    public static final int transitionToStart = 2131296713;
    public static final int transition_current_scene = 2131296714;
    public static final int transition_layout_save = 2131296715;
    public static final int transition_position = 2131296716;
    public static final int transition_scene_layoutid_cache = 2131296717;
    public static final int transition_transform = 2131296718;
    public static final int triangle = 2131296719;
    /**
     * The 59 tv-plus-uppercase names, tvAgreement at 2131296720 through tvVibrate at 2131296778,
     * all precede the seven tv_ names because every uppercase letter sorts before the underscore.
     */
    public static final int tvAgreement = 2131296720;
    public static final int tvAlarmCount = 2131296721;
    public static final int tvAppName = 2131296722;
    public static final int tvAudioName = 2131296723;
    public static final int tvBowlName = 2131296724;
    public static final int tvBowlTip = 2131296725;
    public static final int tvCancel = 2131296726;
    public static final int tvChooseTip = 2131296727;
    public static final int tvComplete = 2131296728;
    public static final int tvConfirm = 2131296729;
    public static final int tvContent = 2131296730;
    public static final int tvContinue = 2131296731;
    public static final int tvDate = 2131296732;
    public static final int tvDuration = 2131296733;
    public static final int tvDurationTitle = 2131296734;
    public static final int tvEmpty = 2131296735;
    public static final int tvEnd = 2131296736;
    public static final int tvEndTime = 2131296737;
    public static final int tvErrorInfo = 2131296738;
    public static final int tvFeedback = 2131296739;
    public static final int tvFinish = 2131296740;
    public static final int tvGuide = 2131296741;
    public static final int tvGuideText = 2131296742;
    public static final int tvHour = 2131296743;
    public static final int tvInterval = 2131296744;
    public static final int tvJump = 2131296745;
    public static final int tvJumpDelete = 2131296746;
    public static final int tvJumpToggle = 2131296747;
    public static final int tvLeft = 2131296748;
    public static final int tvMeditationTitle = 2131296749;
    public static final int tvMinute = 2131296750;
    public static final int tvMinuteTip = 2131296751;
    public static final int tvName = 2131296752;
    public static final int tvOptimizeUse = 2131296753;
    public static final int tvOption = 2131296754;
    public static final int tvPause = 2131296755;
    public static final int tvPolicy = 2131296756;
    public static final int tvQrCode = 2131296757;
    public static final int tvRepeatDay = 2131296758;
    public static final int tvRight = 2131296759;
    public static final int tvSecond = 2131296760;
    public static final int tvStart = 2131296761;
    public static final int tvStartTime = 2131296762;
    public static final int tvSwitchEnvironment = 2131296763;
    public static final int tvSwitchTip = 2131296764;
    public static final int tvTime = 2131296765;
    public static final int tvTip = 2131296766;
    public static final int tvTip1 = 2131296767;
    public static final int tvTip2 = 2131296768;
    public static final int tvTitle = 2131296769;
    public static final int tvTo = 2131296770;
    public static final int tvTypeName = 2131296771;
    public static final int tvUid = 2131296772;
    public static final int tvUnit = 2131296773;
    public static final int tvUnitHour = 2131296774;
    public static final int tvUnitMinute = 2131296775;
    public static final int tvUnitSecond = 2131296776;
    public static final int tvVersion = 2131296777;
    public static final int tvVibrate = 2131296778;
    /**
     * Follows tvVibrate directly, taking 2131296779; the tv_ names then run to tv_title at
     * 2131296785, after which unchecked continues the lowercase sequence.
     */
    public static final int tv_back = 2131296779;
    public static final int tv_cancel = 2131296780;
    public static final int tv_code = 2131296781;
    public static final int tv_config = 2131296782;
    public static final int tv_country = 2131296783;
    public static final int tv_load_more_message = 2131296784;
    public static final int tv_title = 2131296785;
    public static final int unchecked = 2131296786;
    public static final int underline = 2131296787;
    public static final int uniform = 2131296788;
    public static final int unlabeled = 2131296789;
    public static final int up = 2131296790;
    public static final int useLogo = 2131296791;
    public static final int viewBottomSheetMask = 2131296792;
    public static final int viewBowl = 2131296793;
    public static final int viewDivider = 2131296794;
    public static final int viewGuideMask = 2131296795;
    /**
     * viewLine precedes viewLineEnvironment, viewLineErrorInfo, viewLineTitle and viewLineUid
     * under the prefix rule, so those four take 2131296797 to 2131296800 right after it.
     */
    public static final int viewLine = 2131296796;
    public static final int viewLineEnvironment = 2131296797;
    public static final int viewLineErrorInfo = 2131296798;
    public static final int viewLineTitle = 2131296799;
    public static final int viewLineUid = 2131296800;
    public static final int viewNavigator = 2131296801;
    public static final int viewPager = 2131296802;
    /**
     * view_offset_helper follows viewPager for the same reason the tv_ names follow the tv
     * camelCase names: the underscore sorts after every uppercase letter, so it lands at
     * 2131296803, after all eleven viewX names.
     */
    public static final int view_offset_helper = 2131296803;
    public static final int visible = 2131296804;
    public static final int vpAudio = 2131296805;
    public static final int vpGuide = 2131296806;
    public static final int webView = 2131296807;
    public static final int withText = 2131296808;
    public static final int wrap = 2131296809;
    /**
     * wrap (2131296809) and wrap_content (2131296810) are separate fields with distinct values, so
     * a comparison against one never matches the other.
     */
    public static final int wrap_content = 2131296810;
    public static final int wvBell = 2131296811;
    public static final int wvCount = 2131296812;
    public static final int wvHour = 2131296813;
    public static final int wvMinute = 2131296814;
    public static final int wvSecond = 2131296815;
    public static final int year = 2131296816;
    /**
     * Largest value, 2131296817, which is 561 above ALT, matching 562 fields in all; it lies
     * 16186830 below Integer.MAX_VALUE (2147483647), so every value here is a positive int.
     */
    public static final int zoom = 2131296817;

    /**
     * The only declared constructor, and it is private, so Java adds no default public one; no
     * code outside this class can create an instance, and nothing in the class calls it.
     */
    private R$id() {
    }
}
