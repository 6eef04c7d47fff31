/*
 * Renders a fixed-size picture of an eight-card deck for sharing: a full-view background, a plate
 * image over it, and two rows of four cards, each card topped by a level overlay in the same
 * rectangle. The constructor does all the work up front. It computes every rectangle from the
 * given width and height, then decodes and pre-scales every bitmap. After that, onDraw only draws
 * stored bitmaps, and onMeasure reports the size fixed at construction. The deck array is read at
 * indexes 0 to 7, so it must hold at least eight cards.
 */
package com.mellatia.crdeckanalyzer.customviews;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;
import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.support.ResourceRetriever;

public class DeckForShareView extends View {

    MainActivity main;
    int viewWidth;
    int viewHeight;
    int topSpacing = 0;
    int cardWidth = 0;
    int cardHeight = 0;
    Card[] cardList;

    public Rect rectCard1, rectCard2, rectCard3, rectCard4, rectCard5, rectCard6, rectCard7, rectCard8, rectBackground;
    public Bitmap bit_Card1, bit_Card2, bit_Card3, bit_Card4, bit_Card5, bit_Card6, bit_Card7, bit_Card8;
    public Bitmap bit_Level1, bit_Level2, bit_Level3, bit_Level4, bit_Level5, bit_Level6, bit_Level7, bit_Level8;
    public Bitmap bit_background, bit_plate;

    /**
     * The Activity is cast to MainActivity without a check, so any other Activity throws
     * ClassCastException. A deck shorter than eight throws ArrayIndexOutOfBoundsException while
     * the bitmaps load.
     */
    public DeckForShareView(Activity act, int width, int height, Card[] deck)
    {
        super(act);
        main = (MainActivity) act;
        cardList = deck;
        viewWidth = width;
        viewHeight = height;
        // Card size comes from the view width alone: cardWidth is 19% of it and cardHeight is 5/4
        // of cardWidth, so the height only sets topSpacing, which is 9% of it. For 1000 by 800,
        // topSpacing is 72, cardWidth is 190 and cardHeight is 237, since integer division drops
        // the 0.5.
        topSpacing = (int)(viewHeight * 0.09);
        cardWidth = (int)(viewWidth * 0.19);
        cardHeight = (cardWidth * 5) / 4;
        // The four columns sit symmetrically about viewWidth / 2 with a 4-pixel gap between
        // neighbours: the inner pair is 2 pixels from the centre and the outer pair 6. With width
        // 1000 and cardWidth 190, the columns span 114-304, 308-498, 502-692 and 696-886.
        rectCard1 = new Rect(viewWidth / 2 - 3 * 2 - cardWidth * 2, topSpacing, viewWidth / 2 - 3 * 2 - cardWidth, topSpacing + cardHeight);
        rectCard2 = new Rect(viewWidth / 2 - 2 - cardWidth, topSpacing, viewWidth / 2 - 2, topSpacing + cardHeight);
        rectCard3 = new Rect(viewWidth / 2 + 2, topSpacing, viewWidth / 2 + 2 + cardWidth, topSpacing + cardHeight);
        rectCard4 = new Rect(viewWidth / 2 + 3 * 2 + cardWidth, topSpacing, viewWidth / 2 + 3 * 2 + cardWidth * 2, topSpacing + cardHeight);
        // The second row reuses the same columns and starts exactly at topSpacing + cardHeight, so
        // the rows touch with no vertical gap. In the example above the grid ends at 546.
        rectCard5 = new Rect(viewWidth / 2 - 3 * 2 - cardWidth * 2, topSpacing + cardHeight, viewWidth / 2 - 3 * 2 - cardWidth, topSpacing + cardHeight * 2);
        rectCard6 = new Rect(viewWidth / 2 - 2 - cardWidth, topSpacing + cardHeight, viewWidth / 2 - 2, topSpacing + cardHeight * 2);
        rectCard7 = new Rect(viewWidth / 2 + 2, topSpacing + cardHeight, viewWidth / 2 + 2 + cardWidth, topSpacing + cardHeight * 2);
        rectCard8 = new Rect(viewWidth / 2 + 3 * 2 + cardWidth, topSpacing + cardHeight, viewWidth / 2 + 3 * 2 + cardWidth * 2, topSpacing + cardHeight * 2);
        rectBackground = new Rect(0, 0, viewWidth, viewHeight);
        Resources res = main.getResources();
        // Each card image is decoded from the resource id that ResourceRetriever gives for the
        // card's name. It is then replaced by a copy scaled to exactly cardWidth by cardHeight, so
        // drawing it into its rectangle needs no further scaling.
        bit_Card1 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[0].name));
        bit_Card1 = Bitmap.createScaledBitmap(bit_Card1, cardWidth, cardHeight, true);
        bit_Card2 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[1].name));
        bit_Card2 = Bitmap.createScaledBitmap(bit_Card2, cardWidth, cardHeight, true);
        bit_Card3 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[2].name));
        bit_Card3 = Bitmap.createScaledBitmap(bit_Card3, cardWidth, cardHeight, true);
        bit_Card4 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[3].name));
        bit_Card4 = Bitmap.createScaledBitmap(bit_Card4, cardWidth, cardHeight, true);
        bit_Card5 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[4].name));
        bit_Card5 = Bitmap.createScaledBitmap(bit_Card5, cardWidth, cardHeight, true);
        bit_Card6 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[5].name));
        bit_Card6 = Bitmap.createScaledBitmap(bit_Card6, cardWidth, cardHeight, true);
        bit_Card7 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[6].name));
        bit_Card7 = Bitmap.createScaledBitmap(bit_Card7, cardWidth, cardHeight, true);
        bit_Card8 = BitmapFactory.decodeResource(res, ResourceRetriever.getColorCardResourceWithName(cardList[7].name));
        bit_Card8 = Bitmap.createScaledBitmap(bit_Card8, cardWidth, cardHeight, true);
        // Level overlays are scaled to the whole card size because onDraw stamps each one over its
        // card's full rectangle. The image is chosen from both the card's level and its rarity.
        bit_Level1 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[0].level, cardList[0].rarity));
        bit_Level1 = Bitmap.createScaledBitmap(bit_Level1, cardWidth, cardHeight, true);
        bit_Level2 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[1].level, cardList[1].rarity));
        bit_Level2 = Bitmap.createScaledBitmap(bit_Level2, cardWidth, cardHeight, true);
        bit_Level3 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[2].level, cardList[2].rarity));
        bit_Level3 = Bitmap.createScaledBitmap(bit_Level3, cardWidth, cardHeight, true);
        bit_Level4 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[3].level, cardList[3].rarity));
        bit_Level4 = Bitmap.createScaledBitmap(bit_Level4, cardWidth, cardHeight, true);
        bit_Level5 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[4].level, cardList[4].rarity));
        bit_Level5 = Bitmap.createScaledBitmap(bit_Level5, cardWidth, cardHeight, true);
        bit_Level6 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[5].level, cardList[5].rarity));
        bit_Level6 = Bitmap.createScaledBitmap(bit_Level6, cardWidth, cardHeight, true);
        bit_Level7 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[6].level, cardList[6].rarity));
        bit_Level7 = Bitmap.createScaledBitmap(bit_Level7, cardWidth, cardHeight, true);
        bit_Level8 = BitmapFactory.decodeResource(res, ResourceRetriever.getLevelResource(cardList[7].level, cardList[7].rarity));
        bit_Level8 = Bitmap.createScaledBitmap(bit_Level8, cardWidth, cardHeight, true);
        // Background and plate are both stretched to the whole view and share rectBackground, so
        // the plate covers the background wherever it is opaque.
        bit_background = BitmapFactory.decodeResource(res, R.drawable.share_deck_background);
        bit_background = Bitmap.createScaledBitmap(bit_background, viewWidth, viewHeight, true);
        bit_plate = BitmapFactory.decodeResource(res, R.drawable.predictor_wooden_plate);
        bit_plate = Bitmap.createScaledBitmap(bit_plate, viewWidth, viewHeight, true);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Draw order sets the stacking: background, then plate, then each card followed at once by
        // its own level overlay, so an overlay always lies over its card. A null source rectangle
        // means the whole bitmap is used.
        canvas.drawBitmap(bit_background, null, rectBackground, null);
        canvas.drawBitmap(bit_plate, null, rectBackground, null);
        canvas.drawBitmap(bit_Card1, null, rectCard1, null);
        canvas.drawBitmap(bit_Level1, null, rectCard1, null);
        canvas.drawBitmap(bit_Card2, null, rectCard2, null);
        canvas.drawBitmap(bit_Level2, null, rectCard2, null);
        canvas.drawBitmap(bit_Card3, null, rectCard3, null);
        canvas.drawBitmap(bit_Level3, null, rectCard3, null);
        canvas.drawBitmap(bit_Card4, null, rectCard4, null);
        canvas.drawBitmap(bit_Level4, null, rectCard4, null);
        canvas.drawBitmap(bit_Card5, null, rectCard5, null);
        canvas.drawBitmap(bit_Level5, null, rectCard5, null);
        canvas.drawBitmap(bit_Card6, null, rectCard6, null);
        canvas.drawBitmap(bit_Level6, null, rectCard6, null);
        canvas.drawBitmap(bit_Card7, null, rectCard7, null);
        canvas.drawBitmap(bit_Level7, null, rectCard7, null);
        canvas.drawBitmap(bit_Card8, null, rectCard8, null);
        canvas.drawBitmap(bit_Level8, null, rectCard8, null);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec)
    {
        super.onMeasure(wSpec, hSpec);
        // The size passed to the constructor overrides the parent's request: super.onMeasure runs,
        // but setMeasuredDimension then replaces its result.
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
