package com.draretec.voice.im.utils;

import com.hyphenate.chat.EMMessage;

import kotlin.Metadata;

// Maps each EMMessage.Type ordinal to its case index in a "when" over message types.
@Metadata(
   mv = {1, 1, 13},
   bv = {1, 0, 3},
   k = 3
)
public final class MessageTypeSwitchMap {
   // Sized to the full enum so any ordinal indexes in range; a type not listed keeps 0 and takes
   // the default branch.
   public static final int[] $SwitchMap$com$hyphenate$chat$EMMessage$Type = new int[EMMessage.Type.values().length];

   static {
      // The numbers are case positions in the matching "when", not a ranking; changing the branch
      // order there means renumbering here.
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.LOCATION.ordinal()] = 1;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.IMAGE.ordinal()] = 2;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.VOICE.ordinal()] = 3;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.VIDEO.ordinal()] = 4;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.TXT.ordinal()] = 5;
      $SwitchMap$com$hyphenate$chat$EMMessage$Type[EMMessage.Type.FILE.ordinal()] = 6;
   }
}
