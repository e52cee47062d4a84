package com.draretec.voice.im.ui.chat;

import com.hyphenate.chat.EMMessage;

import kotlin.Metadata;

// Maps each EMMessage.Type ordinal to its case index in a "when" over message types.
@Metadata(
   mv = {1, 1, 13},
   bv = {1, 0, 3},
   k = 3
)
public final class ChatMessageTypeSwitchMap {
   // Sized to the full enum so any ordinal indexes in range; types left unset keep 0 and fall to
   // the default branch.
   public static final int[] $SwitchMap$com$hyphenate$chat$EMMessage$Type = new int[EMMessage.Type.values().length];

   static {
      // Only text, voice and image get case indexes here.
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.TXT.ordinal()] = 1;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.VOICE.ordinal()] = 2;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.IMAGE.ordinal()] = 3;
   }
}
