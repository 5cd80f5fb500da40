/*
 * Turns body-composition readings into a level from 1 to 9 by searching fixed range tables. Each
 * table is a static array of inclusive {min, max} rows. Row 0 of each table is not a level: it is
 * a {0,0} placeholder in the flat tables and the age range in each metabolism table. Fat rate and
 * body water pick a male or female table by sex. Metabolism first picks a table by sex and age
 * group, then searches its rows. BMI and visceral fat use a single table each, and body age
 * compares two ages with no table. The methods are static, share no mutable state, only read the
 * tables and can be called in any order.
 */
package com.mobile.chilinehealth.utils;

/**
 * In every flat table, rows 1 to 9 cover each integer from 0 to 32767 with no gap or overlap. A
 * negative reading, or one above 32767, is the only kind that matches no row and yields level 0.
 */
public class bs01_LevelCalculator {
    //・男の脂肪率(レベル、最小、最大)
    private static int g_bfm[][]=
            {
                    {0,0},
                    {0,33},
                    {34,66},
                    {67,100},
                    {101,140},
                    {141,180},
                    {181,220},
                    {221,243},
                    {244,276},
                    {277,32767},
            };




    //・女の脂肪率(レベル、最小、最大)
    private static int g_bff[][]=
            {
                    {0,0},
                    {0,56},
                    {57,114},
                    {115,169},
                    {170,213},
                    {214,256},
                    {257,300},
                    {301,333},
                    {334,366},
                    {367,32767},
            };

    //・BMI(レベル、最小、最大)
    private static int g_bmi[][]=
            {
                    {0,0},
                    {0,61},
                    {62,123},
                    {124,185},
                    {186,207},
                    {208,228},
                    {229,250},
                    {251,280},
                    {281,320},
                    {321,32767},
            };

    //・内臓脂肪(レベル、最小、最大)
    private static int g_vtf[][]=
            {
                    {0,0},
                    {0,25},
                    {26,35},
                    {36,45},
                    {46,55},
                    {56,78},
                    {79,100},
                    {101,130},
                    {131,160},
                    {161,32767},
            };

    //男の体水分
    private static int g_bdwm[][]=
            {
                    {0,0},
                    {0,38},
                    {39,44},
                    {45,49},
                    {50,53},
                    {54,56},
                    {57,60},
                    {61,64},
                    {65,69},
                    {70,32767},
            };

    //女体水分
    private static int g_bdwf[][]=
            {
                    {0,0},
                    {0,33},
                    {34,39},
                    {40,44},
                    {45,48},
                    {49,52},
                    {53,55},
                    {56,59},
                    {60,64},
                    {65,32767},
            };

    //・【男】基礎代謝量 (各表の先頭行は年齢範囲)
    private static int g_bskArrayMale[][][]=
            {
                    // 6-7歳
                    {
                            {6,7},
                            {0,599},
                            {600,699},
                            {700,799},
                            {800,919},
                            {920,1029},
                            {1030,1139},
                            {1140,1249},
                            {1250,1359},
                            {1360,32767},
                    },
                    // 8-10歳
                    {
                            {8,10},
                            {0,799},
                            {800,899},
                            {900,999},
                            {1000,1119},
                            {1120,1229},
                            {1230,1339},
                            {1340,1449},
                            {1450,1559},
                            {1560,32767},
                    },
                    // 11-15歳
                    {
                            {11,15},
                            {0,999},
                            {1000,1099},
                            {1100,1199},
                            {1200,1319},
                            {1320,1429},
                            {1430,1539},
                            {1540,1649},
                            {1650,1759},
                            {1760,32767},
                    },
                    // 16-19歳
                    {
                            {16,19},
                            {0,1199},
                            {1200,1299},
                            {1300,1399},
                            {1400,1519},
                            {1520,1629},
                            {1630,1739},
                            {1740,1849},
                            {1850,1959},
                            {1960,32767},
                    },
                    // 20-27歳
                    {
                            {20,27},
                            {0,1099},
                            {1100,1199},
                            {1200,1299},
                            {1300,1419},
                            {1420,1529},
                            {1530,1639},
                            {1640,1749},
                            {1750,1859},
                            {1860,32767},
                    },
                    // 28-35歳
                    {
                            {28,35},
                            {0,999},
                            {1000,1099},
                            {1100,1199},
                            {1200,1319},
                            {1320,1429},
                            {1430,1539},
                            {1540,1649},
                            {1650,1759},
                            {1760,32767},
                    },
                    // 36-45歳
                    {
                            {36,45},
                            {0,999},
                            {1000,1099},
                            {1100,1199},
                            {1200,1319},
                            {1320,1429},
                            {1430,1539},
                            {1540,1649},
                            {1650,1759},
                            {1760,32767},
                    },
                    // 46-57歳
                    {
                            {46,57},
                            {0,899},
                            {900,999},
                            {1000,1099},
                            {1100,1219},
                            {1220,1329},
                            {1330,1439},
                            {1440,1549},
                            {1550,1659},
                            {1660,32767},
                    },
                    // 58-200歳
                    {
                            {58,200},
                            {0,799},
                            {800,899},
                            {900,999},
                            {1000,1119},
                            {1120,1229},
                            {1230,1339},
                            {1340,1449},
                            {1450,1559},
                            {1560,32767},
                    },
            };

    //・【女】基礎代謝量 (各表の先頭行は年齢範囲)
    private static int g_bskArrayFemale[][][]=
            {
                    // 6-7歳
                    {
                            {6,7},
                            {0,559},
                            {560,659},
                            {660,769},
                            {770,869},
                            {870,969},
                            {970,1069},
                            {1070,1179},
                            {1180,1279},
                            {1280,32767},
                    },
                    // 8-10歳
                    {
                            {8,10},
                            {0,759},
                            {760,859},
                            {860,969},
                            {970,1069},
                            {1070,1169},
                            {1170,1269},
                            {1270,1379},
                            {1380,1479},
                            {1480,32767},
                    },
                    // 11-15歳
                    {
                            {11,15},
                            {0,859},
                            {860,959},
                            {960,1069},
                            {1070,1169},
                            {1170,1269},
                            {1270,1369},
                            {1370,1479},
                            {1480,1579},
                            {1580,32767},
                    },
                    // 16-19歳
                    {
                            {16,19},
                            {0,959},
                            {960,1059},
                            {1060,1169},
                            {1170,1269},
                            {1270,1369},
                            {1370,1469},
                            {1470,1579},
                            {1580,1679},
                            {1680,32767},
                    },
                    // 20-27歳
                    {
                            {20,27},
                            {0,859},
                            {860,959},
                            {960,1069},
                            {1070,1169},
                            {1170,1269},
                            {1270,1369},
                            {1370,1479},
                            {1480,1579},
                            {1580,32767},
                    },
                    // 28-35歳
                    {
                            {28,35},
                            {0,759},
                            {760,859},
                            {860,969},
                            {970,1069},
                            {1070,1169},
                            {1170,1269},
                            {1270,1379},
                            {1380,1479},
                            {1480,32767},
                    },
                    // 36-45歳
                    {
                            {36,45},
                            {0,759},
                            {760,859},
                            {860,969},
                            {970,1069},
                            {1070,1169},
                            {1170,1269},
                            {1270,1379},
                            {1380,1479},
                            {1480,32767},
                    },
                    // 46-57歳
                    {
                            {46,57},
                            {0,659},
                            {660,759},
                            {760,869},
                            {870,969},
                            {970,1069},
                            {1070,1169},
                            {1170,1279},
                            {1280,1379},
                            {1380,32767},
                    },
                    // 58-200歳
                    {
                            {58,200},
                            {0,559},
                            {560,659},
                            {660,769},
                            {770,869},
                            {870,969},
                            {970,1069},
                            {1070,1179},
                            {1180,1279},
                            {1280,32767},
                    },
            };


    /**
     * These bound every search loop to rows 1 through 9, so row 0 is never tested as a level and a
     * returned level always equals the index of the matching row.
     */
    private static int MS_LEVEL_1 =1;
    private static int MS_LEVEL_9 =9;
    /**
     * Sex codes are compared only against this value: 0 selects the male tables and any other int,
     * including unexpected codes, selects the female tables.
     */
    private static int MSEX_MALE =0;



    /**
     * Scans the sex-specific fat table from row 1 upward and returns the index of the first row
     * whose inclusive bounds hold the reading.
     */
    public static int bs01_GetFatRateLevel(int mSex,int mFatRate)
    {

        int 	levelCounter;
        // Stays 0 when no row matches, which here means a negative reading or one above 32767.
        int 	fatLevel = 0;

        int msex = mSex;
        int cvalue;
        cvalue = mFatRate;

        if (msex == MSEX_MALE) /* 男性 */
        {
            // Rows do not overlap, so at most one row can match and the break only saves work.
            // Example: male reading 150 passes rows 1 to 4 and lands in {141,180}, giving level 5.
            for (levelCounter = MS_LEVEL_1; levelCounter <= MS_LEVEL_9; levelCounter ++)
            {
                if ((cvalue >= g_bfm[levelCounter][0]) && (cvalue <= g_bfm[levelCounter][1]))
                {
                    fatLevel = levelCounter;
                    break;
                }
            }
        }
        else			/* 女性 */
        {
            // Same search on the female table, whose bounds are higher than the male ones for the
            // same level. Example: reading 150 lands in {115,169}, giving level 4, one below the
            // male result.
            for (levelCounter = MS_LEVEL_1; levelCounter <= MS_LEVEL_9; levelCounter ++)
            {
                if ((cvalue >= g_bff[levelCounter][0]) && (cvalue <= g_bff[levelCounter][1]))
                {
                    fatLevel = levelCounter;
                    break;
                }
            }
        }
        return fatLevel;

    }

    /**
     * Sex-independent search over the single BMI table. Example: 200 fails rows 1 to 3, matches
     * {186,207} in row 4 and returns 4. Readings below 0 or above 32767 return 0.
     */
    public static int bs01_GetBMILevel(int mBMI)
    {
        int 	levelCounter;
        int 	bmiLevel = 0;
        int 	cvalue;
        cvalue = mBMI;


        for (levelCounter = MS_LEVEL_1; levelCounter <= MS_LEVEL_9; levelCounter ++)
        {
            if ((cvalue >= g_bmi[levelCounter][0]) && (cvalue <= g_bmi[levelCounter][1]))
            {
                bmiLevel = levelCounter;
                break;
            }
        }

        return bmiLevel;
    }


    /**
     * Works in two passes. The first pass finds the age group whose row 0 holds the user's age.
     * The second pass searches that group's rows 1 to 9 for the metabolism value, in the same way
     * as the flat tables.
     */
    public static int bs01_GetMetabolismLevel(int mSex,int mAge,int mMetabolism)
    {
        // The level starts at 0 and survives only if the second pass finds no row, which happens
        // for a negative metabolism or one above 32767 once an age group has matched.
        int 	i, metalismLevel = 0;
        // cvalue starts at 0 and is set from mMetabolism only when an age group matches. For an
        // age below 6, no group matches, so range stays 0 and cvalue stays 0. The search then hits
        // {0,599} or {0,559} in the first group and returns level 1, whatever the metabolism.
        int 	cvalue = 0;

        int msex = mSex;

        int userAge = mAge;
        int range = 0;

        if (msex == MSEX_MALE) /* 男性 */
        {
            // Matches the nine age groups in the male table; the loop indexes group 0 to 8
            // directly.
            int age_set = 9;

            // Groups are tested youngest first. Ages 6 to 57 fall into exactly one group, since
            // the inclusive ranges meet end to end.
            for(i = 0; i < age_set; ++i)
            {
                // The last group tests only its lower bound, so every age of 58 or more uses it,
                // including ages beyond the 200 stored as its upper bound.
                if(i == (age_set-1))
                {
                    if(userAge >= g_bskArrayMale[i][0][0])
                    {
                        range = i;
                        cvalue = mMetabolism;
                        break;
                    }
                }
                else
                {
                    if((userAge >= g_bskArrayMale[i][0][0]) && (userAge <= g_bskArrayMale[i][0][1]))
                    {
                        range = i;
                        cvalue = mMetabolism;
                        break;
                    }
                }
            }

            // Example: male, age 30, metabolism 1450. Group 5 {28,35} is chosen. 1450 fails rows 1
            // to 5 (up to 1429) and matches {1430,1539}, so the level is 6.
            for (i = MS_LEVEL_1; i <= MS_LEVEL_9; i++)
            {
                if ((cvalue >= g_bskArrayMale[range][i][0]) && (cvalue <= g_bskArrayMale[range][i][1]))
                {
                    metalismLevel = i;
                    break;
                }
            }
        }

        else
        {
            // The female branch mirrors the male one step for step, with the same nine age groups
            // and the same rule for the open-ended last group, but reads the female table.
            int age_set = 9;

            // Same youngest-first group search. For an age below 6, cvalue again stays 0, which
            // forces level 1.
            for(i = 0; i < age_set; ++i)
            {
                if(i == (age_set-1))
                {
                    if(userAge >= g_bskArrayFemale[i][0][0])
                    {
                        range = i;
                        cvalue = mMetabolism;
                        break;
                    }
                }
                else
                {
                    if((userAge >= g_bskArrayFemale[i][0][0]) && (userAge <= g_bskArrayFemale[i][0][1]))
                    {
                        range = i;
                        cvalue = mMetabolism;
                        break;
                    }
                }
            }

            // Example: female, age 30, metabolism 1450. Group 5 again, but its rows sit lower:
            // 1450 matches {1380,1479} in row 8, so the level is 8, against 6 for a male with the
            // same reading.
            for (i = MS_LEVEL_1; i <= MS_LEVEL_9; i++)
            {
                if ((cvalue >= g_bskArrayFemale[range][i][0]) && (cvalue <= g_bskArrayFemale[range][i][1]))
                {
                    metalismLevel = i;
                    break;
                }
            }
        }

        return metalismLevel;

    }



    /**
     * Single-table search over the visceral fat ranges, with no sex split. Example: 60 fails rows
     * 1 to 4 (up to 55), matches {56,78} and returns 5. The early rows are only ten wide, so small
     * changes at low readings move the level quickly.
     */
    public static int bs01_GetVcFatLevel(int mVcFat)
    {
        int			levelCounter;
        int			VcFatLevel = 0;
        int			cvalue;
        cvalue = mVcFat;


        for (levelCounter = MS_LEVEL_1; levelCounter <= MS_LEVEL_9; levelCounter ++)
        {
            if ((cvalue >= g_vtf[levelCounter][0]) && (cvalue <= g_vtf[levelCounter][1]))
            {
                VcFatLevel = levelCounter;
                break;
            }
        }
        return VcFatLevel;

    }


    /**
     * Chooses the male or female body water table by sex, then returns the first matching row
     * index, or 0 for a reading outside 0 to 32767.
     */
    public static int bs01_GetBodyWaterLevel(int mSex,int mBodyWater)
    {

        int			levelCounter;
        int			bodyWaterLevel = 0;
        int			cvalue ;
        int msex = mSex;
        cvalue = mBodyWater;

        if (msex == MSEX_MALE) /* 男性 */
        {
            for (levelCounter = MS_LEVEL_1; levelCounter <= MS_LEVEL_9; levelCounter ++)
            {
                // Example: male reading 55 matches {54,56}, giving level 5.
                if ((cvalue >= g_bdwm[levelCounter][0]) && (cvalue <= g_bdwm[levelCounter][1]))
                {
                    bodyWaterLevel = levelCounter;
                    break;
                }
            }
        }
        else			/* 女性 */
        {
            for (levelCounter = MS_LEVEL_1; levelCounter <= MS_LEVEL_9; levelCounter ++)
            {
                // Example: female reading 55 matches {53,55}, giving level 6, because the female
                // bands sit lower than the male ones.
                if ((cvalue >= g_bdwf[levelCounter][0]) && (cvalue <= g_bdwf[levelCounter][1]))
                {
                    bodyWaterLevel = levelCounter;
                    break;
                }
            }
        }
        return bodyWaterLevel;
    }

    /**
     * Computes a level from the gap between body age and real age, with no table. Level 5 is
     * centred on a gap of up to 2 years either way. Levels 6 to 9 are for an older body age and 4
     * down to 1 for a younger one, in 5-year steps.
     */
    public static int bs01_GetBodyAgeLevel(int mAge, int mBodyAge)
    {
        // This starting value never reaches the return: each path through both branches assigns a
        // level, so the result is always between 1 and 9.
        int BodyAgeLevel = MS_LEVEL_1;

        int userAge = mAge;

        // Equal ages take this branch with an offset of 0, giving level 5.
        if(mBodyAge >= userAge)
        {
            int ageoffset = mBodyAge - userAge;

            // Bands for an older body age: 0 to 2 gives 5, 3 to 7 gives 6, 8 to 12 gives 7, 13 to
            // 17 gives 8, and 18 or more gives 9. Example: age 40 with body age 50 gives an offset
            // of 10 and level 7.
            if(ageoffset <= 2)
            {
                BodyAgeLevel = 5;
            }
            else if(ageoffset <= 7)
            {
                BodyAgeLevel = 6;
            }
            else if(ageoffset <= 12)
            {
                BodyAgeLevel = 7;
            }
            else if(ageoffset <= 17)
            {
                BodyAgeLevel = 8;
            }
            else
            {
                BodyAgeLevel = 9;
            }
        }
        else
        {
            // The offset is taken as real age minus body age, so it is positive here and the bands
            // mirror the other branch. Example: age 40 with body age 35 gives an offset of 5 and
            // level 4. A body age 18 or more years younger gives level 1.
            int ageoffset = userAge - mBodyAge;

            if (ageoffset <= 2)
            {
                BodyAgeLevel = 5;
            }
            else if (ageoffset <= 7)
            {
                BodyAgeLevel = 4;
            }
            else if (ageoffset <= 12)
            {
                BodyAgeLevel = 3;
            }
            else if (ageoffset <= 17)
            {
                BodyAgeLevel = 2;
            }
            else
            {
                BodyAgeLevel = 1;
            }
        }

        return BodyAgeLevel;

    }

}
