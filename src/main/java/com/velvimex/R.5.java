package com.velvimex;

public final class R {
	
	public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme = 2131361792;

        /** Application theme. */
        public static final int AppTheme = 2131361793;
        public static final int Edittext_style=2131361798;

        public static final int my_theme=2131361794;
        
        public static final int login_checkbox=2131361796;
        
        public static final int Theme_Translucent=2131361795;

        public static final int MyCheckBox=2131361797;
        
        public static final int seekBarStyle=2131361799;
        
        public static final int dialog=2131361800;
        
        public static final int ptzdialog=2131361801;
        
        public static final int progressBarStyle=2131361802;
        
        public static final int progressBarStyle1=2131361803;
        
        public static final int dialogWindowAnim=2131361804;
        
        public static final int GisSearchDialog=2131361805;     
        
        public static final int gisSeekBarStyle=2131361806;   
        
        public static final int gisTipSeekBarStyle=2131361807;
        
        public static final int gisCheckBox=2131361808;
        
        public static final int gisRadioBtn=2131361809;
        
        public static final int gisTrackSelectTimeCheckBox=2131361810;

        public static final int SmartGuideTheme=2131361811;
    }
    public static final class styleable {
        /**  <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #ControlSizeEditText_chineseTextSize com.velvimex:chineseTextSize}</code></td><td></td></tr>
        <tr><td><code>{@link #ControlSizeEditText_defaultTextSize com.velvimex:defaultTextSize}</code></td><td></td></tr>
        </table>
        @see #ControlSizeEditText_chineseTextSize
        @see #ControlSizeEditText_defaultTextSize
        */
        public static final int[] ControlSizeEditText = {
            0x7f01001a, 0x7f01001b
        };
        /**
          <p>This symbol is the offset where the {@link com.velvimex.R.attr#defaultTextSize}
          attribute's value can be found in the {@link #ControlSizeEditText} array.
          */
          public static final int ControlSizeEditText_defaultTextSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.velvimex.R.attr#chineseTextSize}
          attribute's value can be found in the {@link #ControlSizeEditText} array.
          */
          public static final int ControlSizeEditText_chineseTextSize = 1;
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.velvimex:ptrAdapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.velvimex:ptrAnimationStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable com.velvimex:ptrDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.velvimex:ptrDrawableBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.velvimex:ptrDrawableEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.velvimex:ptrDrawableStart}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.velvimex:ptrDrawableTop}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.velvimex:ptrHeaderBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.velvimex:ptrHeaderSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.velvimex:ptrHeaderTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.velvimex:ptrHeaderTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.velvimex:ptrListViewExtrasEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode com.velvimex:ptrMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.velvimex:ptrOverScroll}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.velvimex:ptrRefreshableViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.velvimex:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.velvimex:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.velvimex:ptrShowIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.velvimex:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
         public static final int[] PullToRefresh = {
             0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
             0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
             0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
             0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
             0x7f010010, 0x7f010011, 0x7f010012
         };
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrAdapterViewBackground}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrAdapterViewBackground = 16;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrAnimationStyle}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrAnimationStyle = 12;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrDrawable}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrDrawable = 6;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrDrawableBottom}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrDrawableBottom = 18;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrDrawableEnd}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrDrawableEnd = 8;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrDrawableStart}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrDrawableStart = 7;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrDrawableTop}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrDrawableTop = 17;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrHeaderBackground}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrHeaderBackground = 1;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrHeaderSubTextColor}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrHeaderTextAppearance}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrHeaderTextColor}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrHeaderTextColor = 2;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrListViewExtrasEnabled}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrMode}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrMode = 4;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrOverScroll}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrOverScroll = 9;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrRefreshableViewBackground}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrRotateDrawableWhilePulling}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrScrollingWhileRefreshingEnabled}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrShowIndicator}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrShowIndicator = 5;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#ptrSubHeaderTextAppearance}
           attribute's value can be found in the {@link #PullToRefresh} array.
         */
         public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
         /** Attributes that can be used with a SelectItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnBg com.velvimex:RadioBtnBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnGravity com.velvimex:RadioBtnGravity}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnHeight com.velvimex:RadioBtnHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnPaddingLeft com.velvimex:RadioBtnPaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnPaddingTop com.velvimex:RadioBtnPaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnSelectBg com.velvimex:RadioBtnSelectBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_RadioBtnWidth com.velvimex:RadioBtnWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_SelectState com.velvimex:SelectState}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_Text com.velvimex:Text}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextColor com.velvimex:TextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextPaddingGravity com.velvimex:TextPaddingGravity}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextPaddingLeft com.velvimex:TextPaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextPaddingTop com.velvimex:TextPaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextSelectColor com.velvimex:TextSelectColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextSize com.velvimex:TextSize}</code></td><td></td></tr>
           <tr><td><code>{@link #SelectItemView_TextStyle com.velvimex:TextStyle}</code></td><td></td></tr>
           </table>
           @see #SelectItemView_RadioBtnBg
           @see #SelectItemView_RadioBtnGravity
           @see #SelectItemView_RadioBtnHeight
           @see #SelectItemView_RadioBtnPaddingLeft
           @see #SelectItemView_RadioBtnPaddingTop
           @see #SelectItemView_RadioBtnSelectBg
           @see #SelectItemView_RadioBtnWidth
           @see #SelectItemView_SelectState
           @see #SelectItemView_Text
           @see #SelectItemView_TextColor
           @see #SelectItemView_TextPaddingGravity
           @see #SelectItemView_TextPaddingLeft
           @see #SelectItemView_TextPaddingTop
           @see #SelectItemView_TextSelectColor
           @see #SelectItemView_TextSize
           @see #SelectItemView_TextStyle
         */
         public static final int[] SelectItemView = {
             0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
             0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
             0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
             0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
         };
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnBg}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnBg = 8;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnGravity}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnGravity = 15;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnHeight}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnHeight = 12;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnPaddingLeft}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnPaddingLeft = 10;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnPaddingTop}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnPaddingTop = 11;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnSelectBg}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnSelectBg = 9;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#RadioBtnWidth}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_RadioBtnWidth = 13;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#SelectState}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_SelectState = 14;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#Text}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_Text = 0;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextColor}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextColor = 1;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextPaddingGravity}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextPaddingGravity = 7;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextPaddingLeft}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextPaddingLeft = 5;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextPaddingTop}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextPaddingTop = 6;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextSelectColor}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextSelectColor = 2;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextSize}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextSize = 3;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TextStyle}
           attribute's value can be found in the {@link #SelectItemView} array.
         */
         public static final int SelectItemView_TextStyle = 4;
        /** Attributes that can be used with a SwitchButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SwitchButton_buttonState com.velvimex:buttonState}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_disableBg com.velvimex:disableBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_offBg com.velvimex:offBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_offStayBg com.velvimex:offStayBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_onBg com.velvimex:onBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_onStayBg com.velvimex:onStayBg}</code></td><td></td></tr>
           </table>
           @see #SwitchButton_buttonState
           @see #SwitchButton_disableBg
           @see #SwitchButton_offBg
           @see #SwitchButton_offStayBg
           @see #SwitchButton_onBg
           @see #SwitchButton_onStayBg
         */
         public static final int[] SwitchButton = {
             0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
             0x7f010018, 0x7f010019
         };
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#buttonState}
           attribute's value can be found in the {@link #SwitchButton} array.
         */
         public static final int SwitchButton_buttonState = 4;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#disableBg}
           attribute's value can be found in the {@link #SwitchButton} array.
         */
         public static final int SwitchButton_disableBg = 5;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#offBg}
           attribute's value can be found in the {@link #SwitchButton} array.
         */
         public static final int SwitchButton_offBg = 2;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#offStayBg}
           attribute's value can be found in the {@link #SwitchButton} array.
         */
         public static final int SwitchButton_offStayBg = 3;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#onBg}
           attribute's value can be found in the {@link #SwitchButton} array.
         */
         public static final int SwitchButton_onBg = 0;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#onStayBg}
           attribute's value can be found in the {@link #SwitchButton} array.
         */
         public static final int SwitchButton_onStayBg = 1;
        /** Attributes that can be used with a TimeLineView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleContentWidth com.velvimex:TimeScaleContentWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleDateText com.velvimex:TimeScaleDateText}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleLineColor com.velvimex:TimeScaleLineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleLinePaddingBottom com.velvimex:TimeScaleLinePaddingBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleLinePaddingLeft com.velvimex:TimeScaleLinePaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleLinePaddingRight com.velvimex:TimeScaleLinePaddingRight}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleLinePaddingTop com.velvimex:TimeScaleLinePaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleLineWidth com.velvimex:TimeScaleLineWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleTextColor com.velvimex:TimeScaleTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleTextPaddingTop com.velvimex:TimeScaleTextPaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleTextSize com.velvimex:TimeScaleTextSize}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleTextStyle com.velvimex:TimeScaleTextStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleTimeText com.velvimex:TimeScaleTimeText}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitMarkColor com.velvimex:TimeScaleUnitMarkColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitMarkHeight com.velvimex:TimeScaleUnitMarkHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitMarkWidth com.velvimex:TimeScaleUnitMarkWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitPaddingBottom com.velvimex:TimeScaleUnitPaddingBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitPaddingLeft com.velvimex:TimeScaleUnitPaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitPaddingRight com.velvimex:TimeScaleUnitPaddingRight}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitPaddingTop com.velvimex:TimeScaleUnitPaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitTextColor com.velvimex:TimeScaleUnitTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitTextSize com.velvimex:TimeScaleUnitTextSize}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitTextStyle com.velvimex:TimeScaleUnitTextStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #TimeLineView_TimeScaleUnitValue com.velvimex:TimeScaleUnitValue}</code></td><td></td></tr>
           </table>
           @see #TimeLineView_TimeScaleContentWidth
           @see #TimeLineView_TimeScaleDateText
           @see #TimeLineView_TimeScaleLineColor
           @see #TimeLineView_TimeScaleLinePaddingBottom
           @see #TimeLineView_TimeScaleLinePaddingLeft
           @see #TimeLineView_TimeScaleLinePaddingRight
           @see #TimeLineView_TimeScaleLinePaddingTop
           @see #TimeLineView_TimeScaleLineWidth
           @see #TimeLineView_TimeScaleTextColor
           @see #TimeLineView_TimeScaleTextPaddingTop
           @see #TimeLineView_TimeScaleTextSize
           @see #TimeLineView_TimeScaleTextStyle
           @see #TimeLineView_TimeScaleTimeText
           @see #TimeLineView_TimeScaleUnitMarkColor
           @see #TimeLineView_TimeScaleUnitMarkHeight
           @see #TimeLineView_TimeScaleUnitMarkWidth
           @see #TimeLineView_TimeScaleUnitPaddingBottom
           @see #TimeLineView_TimeScaleUnitPaddingLeft
           @see #TimeLineView_TimeScaleUnitPaddingRight
           @see #TimeLineView_TimeScaleUnitPaddingTop
           @see #TimeLineView_TimeScaleUnitTextColor
           @see #TimeLineView_TimeScaleUnitTextSize
           @see #TimeLineView_TimeScaleUnitTextStyle
           @see #TimeLineView_TimeScaleUnitValue
         */
         public static final int[] TimeLineView = {
             0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
             0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
             0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
             0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
             0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
             0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043
         };
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleContentWidth}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleContentWidth = 23;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleDateText}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleDateText = 1;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleLineColor}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleLineColor = 6;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleLinePaddingBottom}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleLinePaddingBottom = 11;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleLinePaddingLeft}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleLinePaddingLeft = 8;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleLinePaddingRight}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleLinePaddingRight = 9;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleLinePaddingTop}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleLinePaddingTop = 10;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleLineWidth}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleLineWidth = 7;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleTextColor}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleTextColor = 4;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleTextPaddingTop}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleTextPaddingTop = 0;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleTextSize}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleTextSize = 3;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleTextStyle}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleTextStyle = 5;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleTimeText}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleTimeText = 2;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitMarkColor}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitMarkColor = 22;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitMarkHeight}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitMarkHeight = 20;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitMarkWidth}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitMarkWidth = 21;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitPaddingBottom}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitPaddingBottom = 19;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitPaddingLeft}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitPaddingLeft = 16;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitPaddingRight}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitPaddingRight = 17;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitPaddingTop}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitPaddingTop = 18;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitTextColor}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitTextColor = 14;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitTextSize}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitTextSize = 13;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitTextStyle}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitTextStyle = 15;
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#TimeScaleUnitValue}
           attribute's value can be found in the {@link #TimeLineView} array.
         */
         public static final int TimeLineView_TimeScaleUnitValue = 12;
        /** Attributes that can be used with a liveScreenChangeImage.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #liveScreenChangeImage_selectStateBg com.velvimex:selectStateBg}</code></td><td></td></tr>
           </table>
           @see #liveScreenChangeImage_selectStateBg
         */
         public static final int[] liveScreenChangeImage = {
             0x7f010013
         };
         /**
           <p>This symbol is the offset where the {@link com.velvimex.R.attr#selectStateBg}
           attribute's value can be found in the {@link #liveScreenChangeImage} array.
         */
         public static final int liveScreenChangeImage_selectStateBg = 0;
    }
}
