// The app's own basal body temperature script, run in Rhino (util/js/JsControl) while the server
// offers no newer one (CalendarJsManager.getTemperatureJsPath). calculateAndroid takes the JSON of
// TemperatureManager.buildJsonForJs (mode, duedate, circle, duration and the diaries in date
// order) and hands one word to android_mc.tcallback: 正常, 排卵, 未排卵, 疑似怀孕 or 疑似流产.
// A rise to above the highest of the six readings before it, held for three readings, marks
// ovulation; a high phase of 18 readings or more after love around the rise suggests pregnancy.
var LOW_PHASE = 6, SHIFT_DAYS = 3, PREGNANT_HIGH_DAYS = 18, PREGNANCY_LOW = 36.7;

function dayNumber(date) {
    var p = date.split("-");
    return Math.floor(Date.UTC(+p[0], +p[1] - 1, +p[2]) / 86400000);
}

function readings(diaries) {
    var list = [];
    for (var i = 0; i < diaries.length; i++) {
        var t = parseFloat(diaries[i].temperature);
        if (t > 0) {
            list.push({day: dayNumber(diaries[i].date), temp: t});
        }
    }
    return list;
}

/** The index where three readings in a row rise above the six before them, or -1. */
function findShift(temps) {
    for (var i = LOW_PHASE; i + SHIFT_DAYS <= temps.length; i++) {
        var cover = 0;
        for (var j = i - LOW_PHASE; j < i; j++) {
            cover = Math.max(cover, temps[j].temp);
        }
        var held = true;
        for (var k = i; k < i + SHIFT_DAYS; k++) {
            held = held && temps[k].temp > cover;
        }
        if (held) {
            return {index: i, cover: cover};
        }
    }
    return null;
}

function loveNear(diaries, day) {
    for (var i = 0; i < diaries.length; i++) {
        if (diaries[i].is_made_love && Math.abs(dayNumber(diaries[i].date) - day) <= 3) {
            return true;
        }
    }
    return false;
}

function analyse(data) {
    var diaries = data.diaries || [];
    var temps = readings(diaries);
    if (data.mode == 1) {
        // Pregnancy: three readings in a row below 36.7 at the end are a warning.
        var n = temps.length;
        return n >= 3 && temps[n - 1].temp < PREGNANCY_LOW && temps[n - 2].temp < PREGNANCY_LOW
            && temps[n - 3].temp < PREGNANCY_LOW ? "疑似流产" : "正常";
    }
    // Only the current cycle: the readings from the last period's start on.
    var start = null;
    for (var i = 0; i < diaries.length; i++) {
        if (diaries[i].is_menstruation_began) {
            start = dayNumber(diaries[i].date);
        }
    }
    if (start != null) {
        temps = temps.filter(function (r) { return r.day >= start; });
    }
    if (temps.length == 0) {
        return "正常";
    }
    var shift = findShift(temps);
    if (shift == null) {
        // No rise although the cycle is past its ovulation (14 days before the next period).
        var cycleDay = temps[temps.length - 1].day - (start != null ? start : temps[0].day);
        return temps.length >= 12 && cycleDay > data.circle - 14 + SHIFT_DAYS ? "未排卵" : "正常";
    }
    if (shift.index + SHIFT_DAYS == temps.length) {
        return "排卵";
    }
    var high = 0;
    while (shift.index + high < temps.length && temps[shift.index + high].temp > shift.cover) {
        high++;
    }
    var pregnant = high >= PREGNANT_HIGH_DAYS && loveNear(diaries, temps[shift.index].day);
    if (shift.index + high == temps.length) {
        return pregnant ? "疑似怀孕" : "正常";
    }
    // The high phase ended: after a pregnancy-long rise with no new period, the drop is abnormal.
    return pregnant ? "疑似流产" : "正常";
}

function calculateAndroid(json) {
    android_mc.tcallback(analyse(JSON.parse(json)));
}
