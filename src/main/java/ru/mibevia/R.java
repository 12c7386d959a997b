package ru.mibevia;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    /**
     * Resource value for {@code @color/black}.
     */
    public static int black = 2131034145;

    /**
     * Resource value for {@code @color/colorAccent}.
     */
    public static int colorAccent = 2131034156;

    /**
     * Resource value for {@code @color/colorBDS}.
     */
    public static int colorBDS = 2131034157;

    /**
     * Resource value for {@code @color/colorBackground}.
     */
    public static int colorBackground = 2131034158;

    /**
     * Resource value for {@code @color/colorBlack}.
     */
    public static int colorBlack = 2131034159;

    /**
     * Resource value for {@code @color/colorGAL}.
     */
    public static int colorGAL = 2131034160;

    /**
     * Resource value for {@code @color/colorGLO}.
     */
    public static int colorGLO = 2131034161;

    /**
     * Resource value for {@code @color/colorGPS}.
     */
    public static int colorGPS = 2131034162;

    /**
     * Resource value for {@code @color/colorGreen}.
     */
    public static int colorGreen = 2131034163;

    /**
     * Resource value for {@code @color/colorMapGrey}.
     */
    public static int colorMapGrey = 2131034164;

    /**
     * Resource value for {@code @color/colorMarkerOff}.
     */
    public static int colorMarkerOff = 2131034165;

    /**
     * Resource value for {@code @color/colorMarkerOn}.
     */
    public static int colorMarkerOn = 2131034166;

    /**
     * Resource value for {@code @color/colorPrimary}.
     */
    public static int colorPrimary = 2131034167;

    /**
     * Resource value for {@code @color/colorPrimaryDark}.
     */
    public static int colorPrimaryDark = 2131034168;

    /**
     * Resource value for {@code @color/colorRectPercent0}.
     */
    public static int colorRectPercent0 = 2131034169;

    /**
     * Resource value for {@code @color/colorRectPercent1}.
     */
    public static int colorRectPercent1 = 2131034170;

    /**
     * Resource value for {@code @color/colorRectPercent100}.
     */
    public static int colorRectPercent100 = 2131034171;

    /**
     * Resource value for {@code @color/colorRectPercent60}.
     */
    public static int colorRectPercent60 = 2131034172;

    /**
     * Resource value for {@code @color/colorRectPercent90}.
     */
    public static int colorRectPercent90 = 2131034173;

    /**
     * Resource value for {@code @color/colorSky}.
     */
    public static int colorSky = 2131034174;

    /**
     * Resource value for {@code @color/colorSkyLegend}.
     */
    public static int colorSkyLegend = 2131034175;

    /**
     * Resource value for {@code @color/colorSkySroke}.
     */
    public static int colorSkySroke = 2131034176;

    /**
     * Resource value for {@code @color/colorText}.
     */
    public static int colorText = 2131034177;

    /**
     * Resource value for {@code @color/colorTextPercent100}.
     */
    public static int colorTextPercent100 = 2131034178;

    /**
     * Resource value for {@code @color/colorTextPercent60}.
     */
    public static int colorTextPercent60 = 2131034179;

    /**
     * Resource value for {@code @color/colorTitle}.
     */
    public static int colorTitle = 2131034180;

    /**
     * Resource value for {@code @color/colorTransparent}.
     */
    public static int colorTransparent = 2131034181;

    /**
     * Resource value for {@code @color/connectionBack}.
     */
    public static int connectionBack = 2131034193;

    /**
     * Resource value for {@code @color/connectionBlue}.
     */
    public static int connectionBlue = 2131034194;

    /**
     * Resource value for {@code @color/connectionGreen}.
     */
    public static int connectionGreen = 2131034195;

    /**
     * Resource value for {@code @color/purple_200}.
     */
    public static int purple_200 = 2131034255;

    /**
     * Resource value for {@code @color/purple_500}.
     */
    public static int purple_500 = 2131034256;

    /**
     * Resource value for {@code @color/purple_700}.
     */
    public static int purple_700 = 2131034257;

    /**
     * Resource value for {@code @color/teal_200}.
     */
    public static int teal_200 = 2131034270;

    /**
     * Resource value for {@code @color/teal_700}.
     */
    public static int teal_700 = 2131034271;

    /**
     * Resource value for {@code @color/transparent}.
     */
    public static int transparent = 2131034274;

    /**
     * Resource value for {@code @color/white}.
     */
    public static int white = 2131034277;
  }

  public static final class drawable {
    private drawable() {}

    /**
     * Resource value for {@code @drawable/ic_about}.
     */
    public static int ic_about = 2131165296;

    /**
     * Resource value for {@code @drawable/ic_account}.
     */
    public static int ic_account = 2131165297;

    /**
     * Resource value for {@code @drawable/ic_active}.
     */
    public static int ic_active = 2131165298;

    /**
     * Resource value for {@code @drawable/ic_back}.
     */
    public static int ic_back = 2131165299;

    /**
     * Resource value for {@code @drawable/ic_calendar}.
     */
    public static int ic_calendar = 2131165300;

    /**
     * Resource value for {@code @drawable/ic_check}.
     */
    public static int ic_check = 2131165307;

    /**
     * Resource value for {@code @drawable/ic_circle_filled}.
     */
    public static int ic_circle_filled = 2131165308;

    /**
     * Resource value for {@code @drawable/ic_connection1}.
     */
    public static int ic_connection1 = 2131165309;

    /**
     * Resource value for {@code @drawable/ic_connection_marker_active}.
     */
    public static int ic_connection_marker_active = 2131165310;

    /**
     * Resource value for {@code @drawable/ic_connection_user_marker}.
     */
    public static int ic_connection_user_marker = 2131165311;

    /**
     * Resource value for {@code @drawable/ic_connection_user_marker_active}.
     */
    public static int ic_connection_user_marker_active = 2131165312;

    /**
     * Resource value for {@code @drawable/ic_connection_user_marker_selected}.
     */
    public static int ic_connection_user_marker_selected = 2131165313;

    /**
     * Resource value for {@code @drawable/ic_connections}.
     */
    public static int ic_connections = 2131165314;

    /**
     * Resource value for {@code @drawable/ic_contacts}.
     */
    public static int ic_contacts = 2131165315;

    /**
     * Resource value for {@code @drawable/ic_days_collapsed}.
     */
    public static int ic_days_collapsed = 2131165316;

    /**
     * Resource value for {@code @drawable/ic_days_expanden}.
     */
    public static int ic_days_expanden = 2131165317;

    /**
     * Resource value for {@code @drawable/ic_envelop}.
     */
    public static int ic_envelop = 2131165318;

    /**
     * Resource value for {@code @drawable/ic_favorite}.
     */
    public static int ic_favorite = 2131165319;

    /**
     * Resource value for {@code @drawable/ic_home}.
     */
    public static int ic_home = 2131165320;

    /**
     * Resource value for {@code @drawable/ic_indicator_down}.
     */
    public static int ic_indicator_down = 2131165321;

    /**
     * Resource value for {@code @drawable/ic_indicator_up}.
     */
    public static int ic_indicator_up = 2131165322;

    /**
     * Resource value for {@code @drawable/ic_info}.
     */
    public static int ic_info = 2131165323;

    /**
     * Resource value for {@code @drawable/ic_info_outline_black_24dp}.
     */
    public static int ic_info_outline_black_24dp = 2131165324;

    /**
     * Resource value for {@code @drawable/ic_launcher_foreground}.
     */
    public static int ic_launcher_foreground = 2131165325;

    /**
     * Resource value for {@code @drawable/ic_layers}.
     */
    public static int ic_layers = 2131165326;

    /**
     * Resource value for {@code @drawable/ic_list}.
     */
    public static int ic_list = 2131165327;

    /**
     * Resource value for {@code @drawable/ic_log}.
     */
    public static int ic_log = 2131165328;

    /**
     * Resource value for {@code @drawable/ic_login}.
     */
    public static int ic_login = 2131165329;

    /**
     * Resource value for {@code @drawable/ic_map}.
     */
    public static int ic_map = 2131165330;

    /**
     * Resource value for {@code @drawable/ic_map_layer}.
     */
    public static int ic_map_layer = 2131165331;

    /**
     * Resource value for {@code @drawable/ic_map_marked}.
     */
    public static int ic_map_marked = 2131165332;

    /**
     * Resource value for {@code @drawable/ic_max}.
     */
    public static int ic_max = 2131165333;

    /**
     * Resource value for {@code @drawable/ic_mibevia}.
     */
    public static int ic_mibevia = 2131165334;

    /**
     * Resource value for {@code @drawable/ic_period}.
     */
    public static int ic_period = 2131165335;

    /**
     * Resource value for {@code @drawable/ic_person}.
     */
    public static int ic_person = 2131165336;

    /**
     * Resource value for {@code @drawable/ic_phone}.
     */
    public static int ic_phone = 2131165337;

    /**
     * Resource value for {@code @drawable/ic_place_background}.
     */
    public static int ic_place_background = 2131165338;

    /**
     * Resource value for {@code @drawable/ic_popup_menu}.
     */
    public static int ic_popup_menu = 2131165339;

    /**
     * Resource value for {@code @drawable/ic_refresh}.
     */
    public static int ic_refresh = 2131165340;

    /**
     * Resource value for {@code @drawable/ic_return}.
     */
    public static int ic_return = 2131165341;

    /**
     * Resource value for {@code @drawable/ic_search}.
     */
    public static int ic_search = 2131165342;

    /**
     * Resource value for {@code @drawable/ic_source_table}.
     */
    public static int ic_source_table = 2131165343;

    /**
     * Resource value for {@code @drawable/ic_station_marker}.
     */
    public static int ic_station_marker = 2131165344;

    /**
     * Resource value for {@code @drawable/ic_station_marker_off}.
     */
    public static int ic_station_marker_off = 2131165345;

    /**
     * Resource value for {@code @drawable/ic_station_marker_on}.
     */
    public static int ic_station_marker_on = 2131165346;

    /**
     * Resource value for {@code @drawable/ic_users}.
     */
    public static int ic_users = 2131165347;

    /**
     * Resource value for {@code @drawable/ic_visibility}.
     */
    public static int ic_visibility = 2131165348;

    /**
     * Resource value for {@code @drawable/ic_visibility_off}.
     */
    public static int ic_visibility_off = 2131165349;
  }

  public static final class id {
    private id() {}

    /**
     * Resource value for {@code @id/map}.
     */
    public static int map = 2131230931;
  }

  public static final class layout {
    private layout() {}

    /**
     * Resource value for {@code @layout/activity_maps}.
     */
    public static int activity_maps = 2131427356;
  }

  public static final class mipmap {
    private mipmap() {}

    /**
     * Resource value for {@code @mipmap/ic_launcher}.
     */
    public static int ic_launcher = 2131492864;

    /**
     * Resource value for {@code @mipmap/ic_launcher_round}.
     */
    public static int ic_launcher_round = 2131492865;
  }

  public static final class string {
    private string() {}

    /**
     * Resource value for {@code @string/app_name}.
     */
    public static int app_name = 2131558430;

    /**
     * Resource value for {@code @string/title_activity_maps}.
     */
    public static int title_activity_maps = 2131558543;
  }

  public static final class style {
    private style() {}

    /**
     * Resource value for {@code @style/Theme.MibeVia}.
     */
    public static int Theme_MibeVia = 2131624213;
  }

  public static final class xml {
    private xml() {}

    /**
     * Resource value for {@code @xml/backup_rules}.
     */
    public static int backup_rules = 2131755008;

    /**
     * Resource value for {@code @xml/data_extraction_rules}.
     */
    public static int data_extraction_rules = 2131755009;
  }
}
